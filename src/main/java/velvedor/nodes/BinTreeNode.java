/*
 * A binary tree node holding an integer key plus left, right and parent links, all null at
 * construction. It draws itself as a 30-pixel circle centred on the position inherited from
 * TreeNode, labelled with its key.
 */
package velvedor.nodes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;

/**
 * Bin treehez tartozo node.
 *
 */
public class BinTreeNode extends TreeNode {

    /**
     * Diameter of the drawn circle. draw subtracts 15, half of this, from the position so the
     * circle is centred on xcord/ycord.
     */
    static final int WIDTH = 30;
    static final int HEIGHT = 30;

    public BinTreeNode(int kulcs) {
        this.kulcs = kulcs;
        this.leftChild = null;
        this.rightChild = null;
        this.parent = null;
    }

    public void setLeftChild(BinTreeNode leftChild) {
        this.leftChild = leftChild;
    }

    public void setRightChild(BinTreeNode rightChild) {
        this.rightChild = rightChild;
    }

    public void setParent(BinTreeNode szulo) {
        this.parent = szulo;
    }

    public void setKulcs(int k) {
        this.kulcs = k;
    }

    public int getKulcs() {
        return this.kulcs;
    }

    public BinTreeNode getLeftChild() {
        return this.leftChild;
    }

    public BinTreeNode getRightChild() {
        return this.rightChild;
    }

    public BinTreeNode getParent() {
        return this.parent;
    }

    /**
     * Node kirajzolasa.
     *
     * @param g2 A grafikus kontext ahova a masszazst akarja a node.
     */
    @Override
    public void draw(Graphics2D g2, Boolean highlighted) {

        // Highlighted nodes get a yellow fill instead of white; the outline is always black.
        if (highlighted) {
            g2.setPaint(Color.YELLOW);
        } else {
            g2.setPaint(Color.WHITE);
        }
        g2.fill(new Ellipse2D.Double(xcord-15, ycord-15, WIDTH, HEIGHT));
        g2.setPaint(Color.BLACK);
        g2.draw(new Ellipse2D.Double(xcord-15, ycord-15, WIDTH, HEIGHT));

        FontMetrics metrics = g2.getFontMetrics();
        String label1 = Integer.toString(kulcs);
        // Centres the key horizontally by subtracting half its pixel width, and lowers the
        // baseline by a third of the font height so the digits sit near the vertical middle; e.g.
        // key 42 at (100,50) with text width 14 starts at x=93.
        g2.drawString(label1, (int) (xcord - (metrics.stringWidth(label1) / 2)), (int) (ycord + (metrics.getHeight() / 3)));

    }

    @Override
    public boolean isInside(Point p) {
        // The hit radius of 25 is larger than the drawn radius of 15, so a click just outside the
        // circle still selects the node.
        if (p.distance(this.xcord, this.ycord) < 25) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Dimension drawSize() {
        return new Dimension(WIDTH, HEIGHT);
    }

    // Adattagok.
    private int kulcs;
    private BinTreeNode leftChild;
    private BinTreeNode rightChild;
    private BinTreeNode parent;
}
