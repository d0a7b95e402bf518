/*
 * A 2-3 tree node that is either a leaf (nodeType 0) holding one key in k1, or an internal node of
 * type 1, 2 or 3 linking subtrees through adat1..adat3, with k1 and k2 acting as separator keys.
 * fixKeys rebuilds those separators from the smallest leaf of the relevant subtrees, found by
 * walking adat1 links down to a leaf. Drawing, hit testing and size all branch on nodeType: a leaf
 * is a rounded rectangle, types 1 and 2 are an ellipse showing one key, and type 3 is a
 * double-width ellipse showing both keys.
 */
package velvedor.nodes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Ez egy 23 tree node elem, amely tartalmazza az adott algoritmushoz
 * szuksegesseges adatokat es metodusokat.
 *
 */
public class TwoThreeNode extends TreeNode {

    /**
     * Size of one key slot; type 3 nodes are drawn and sized twice as wide, and draw subtracts
     * half of these so the shape is centred on the position.
     */
    static final int WIDTH = 40;
    static final int HEIGHT = 20;

    /**
     * Type 1 takes k1 from the minimum under adat1, type 2 from adat2, and type 3 also sets k2
     * from adat3; e.g. if adat2's leaves are 7 and 9, k1 becomes 7. Leaves are left unchanged, and
     * each subtree read here must be non-null or keresMinK throws.
     */
    public void fixKeys() {
        switch (nodeType) {
            case 0:
                break;
            case 1:
                setK1(keresMinK(getAdat1()));
            break;
            case 2:
                setK1(keresMinK(getAdat2()));
                break;
            case 3:
                setK1(keresMinK(getAdat2()));
                setK2(keresMinK(getAdat3()));
                break;
        }
    }

    /**
     * Returns the smallest key under t by following adat1 down to the first node of type 0 and
     * reading its k1.
     */
    private static int keresMinK(TwoThreeNode t) {
        if (t == null) {
            throw new UnsupportedOperationException("t nem lehet null pointer");
        } else {
            TwoThreeNode minLeaf = t;
            while (minLeaf.getNodeType() != 0) {
                minLeaf = minLeaf.getAdat1();
            }
            return minLeaf.getK1();
        }
    }

    /**
     * Every node is built as a leaf holding its value in k1. A node becomes internal only through
     * setNodeType.
     */
    public TwoThreeNode(int _adat) {
        this.k1 = _adat;
        this.nodeType = 0;
    }

    public void setNodeType(int t) {
        this.nodeType = t;
    }

    public int getNodeType() {
        return this.nodeType;
    }

    public boolean isLeaf() {
        return this.nodeType == 0;
    }

    public void setParent(TwoThreeNode _parent) {
        this.parent = _parent;
    }

    public TwoThreeNode getParent() {
        return this.parent;
    }

    public void setK1(int _k1) {
        this.k1 = _k1;
    }

    public int getK1() {
        return this.k1;
    }

    public void setK2(int _k2) {
        this.k2 = _k2;
    }

    public int getK2() {
        return this.k2;
    }

    public void setAdat1(TwoThreeNode _adat1) {
        this.adat1 = _adat1;
    }

    public TwoThreeNode getAdat1() {
        return this.adat1;
    }

    public void setAdat2(TwoThreeNode _adat2) {
        this.adat2 = _adat2;
    }

    public TwoThreeNode getAdat2() {
        return this.adat2;
    }

    public void setAdat3(TwoThreeNode _adat3) {
        this.adat3 = _adat3;
    }

    public TwoThreeNode getAdat3() {
        return this.adat3;
    }

    /**
     * Node kirajzolasa.
     *
     * @param g2 A grafikus kontext ahova a masszazst akarja a node.
     */
    @Override
    public void draw(Graphics2D g2, Boolean highlighted) {

        // Position is truncated to ints for shape and text coordinates.
        int x = this.xcord.intValue();
        int y = this.ycord.intValue();

        FontMetrics metrics = g2.getFontMetrics();
        String label1 = Integer.toString(this.k1);

        if (highlighted) {
            g2.setPaint(Color.YELLOW);
        } else {
            g2.setPaint(Color.WHITE);
        }

        switch (this.nodeType) {
            case 0://LEAF node
                g2.fill(new RoundRectangle2D.Double(x - 20, y - 10, WIDTH, HEIGHT, 10, 10));
                g2.setPaint(Color.ORANGE);
                g2.draw(new RoundRectangle2D.Double(x - 20, y - 10, WIDTH, HEIGHT, 10, 10));
                g2.setPaint(Color.BLACK);
                // Key centred horizontally by half its text width and lowered by a third of the
                // font height.
                g2.drawString(label1, x - (metrics.stringWidth(label1) / 2), y + (metrics.getHeight() / 3));
                break;

            case 1:
            case 2:

                g2.fill(new Ellipse2D.Double(x - 20, y - 10, WIDTH, HEIGHT));
                g2.setPaint(Color.ORANGE);
                g2.draw(new Ellipse2D.Double(x - 20, y - 10, WIDTH, HEIGHT));
                g2.setPaint(Color.BLACK);
                g2.drawString(label1, x - (metrics.stringWidth(label1) / 2), y + (metrics.getHeight() / 3));
                break;
            case 3:

                String label2 = Integer.toString(this.k2);
                // The ellipse spans x-40 to x+40, and each key is centred in its own half, at x-20
                // and x+20.
                g2.fill(new Ellipse2D.Double(x-40, y-10, 2 * WIDTH, HEIGHT));
                g2.setPaint(Color.ORANGE);
                g2.draw(new Ellipse2D.Double(x-40, y-10, 2 * WIDTH, HEIGHT));
                g2.setPaint(Color.BLACK);

                g2.drawString(label1, x -20 - (metrics.stringWidth(label1) / 2), y + (metrics.getHeight() / 3));
                g2.drawString(label2, x +20 - (metrics.stringWidth(label2) / 2), y + (metrics.getHeight() / 3));

                break;
        }
    }

    @Override
    public boolean isInside(Point p) {
        switch (this.nodeType) {
            case 0:

                // Half-extents 20 and 10 match the 40x20 shape drawn for this type.
                if (Math.abs(p.x - this.xcord) < 20 && Math.abs(p.y - this.ycord) < 10) {
                    return true;
                } else {
                    return false;
                }
            case 1:
            case 2:
                if (Math.abs(p.x - this.xcord) < 20 && Math.abs(p.y - this.ycord) < 10) {
                    return true;
                } else {
                    return false;
                }
            case 3:
                // Half-extents 45 and 12 are slightly larger than the 80x20 ellipse, giving a
                // small margin around two-key nodes.
                if (Math.abs(p.x - this.xcord) < 45 && Math.abs(p.y - this.ycord) < 12) {
                    return true;
                } else {
                    return false;
                }
        }
        // Reached only for a nodeType outside 0..3, which counts as a miss.
        return false;
    }

    @Override
    public Dimension drawSize() {
        switch (this.nodeType) {
            case 0:
            case 1:
            case 2:
                return new Dimension(WIDTH, HEIGHT);
            case 3:
                return new Dimension(2 * WIDTH, HEIGHT);

        }
        // A nodeType outside 0..3 falls back to the single-slot size.
        return new Dimension(WIDTH, HEIGHT);
    }

    // Adattagok.    
    private int nodeType = 0; //0=level; 3=ket kulcsos node
    /**
     * Subtrees in key order, with unused slots left null. They are package-visible, so code in
     * velvedor.nodes can link them without setters.
     */
    TwoThreeNode adat1 = null;
    TwoThreeNode adat2 = null;
    TwoThreeNode adat3 = null;
    TwoThreeNode parent = null;
    /**
     * Leaves store their value in k1; draw shows k2 only for type 3, and fixKeys sets it only
     * there.
     */
    private int k1 = 0, k2 = 0;

}
