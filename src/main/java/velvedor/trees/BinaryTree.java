/*
 * Keeps an unbalanced binary search tree of int keys for step-by-step display and draws it: it
 * inserts, deletes, searches, finds min and max, walks the tree in three orders and builds the
 * tree from a parenthesized string. Every structural change must update both the linked nodes
 * rooted at `tree` and the flat `treeNodes` list, because drawing, movement and hit-testing loop
 * over the list and never walk the links. The animated operations show a temporary `floatingnode`
 * being compared against tree nodes and pause at `waitStep`. `beszurGyorsan` does the same insert
 * with no pauses. `calcNodePositions` sets where each node should go, and `moveLeaves` steps the
 * nodes there and repaints only when something changed.
 */
package velvedor.trees;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import velvedor.Felulet;
import velvedor.IFelulet;
import velvedor.nodes.BinTreeNode;
import velvedor.nodes.TreeNode;

public class BinaryTree extends Keresofa
{
    /**
     * Root of the tree, or null when it is empty; parent links are kept in step with child links
     * so successor and predecessor can climb upward.
     */
    protected BinTreeNode tree = null;
    /**
     * A node that is not linked into the tree and is drawn last, on top of the others; it is
     * cleared once an operation ends.
     */
    protected BinTreeNode floatingnode = null;

    public BinaryTree(IFelulet felulet, int megjelenes)
    {
        super(felulet, megjelenes);
    }

    @Override
    protected void calcNodePositions()
    {
        // Mode 0 picks the compact layout and any other value the symmetric one; the root gets
        // level height-1 so that leaves come out at level 0.
        if (megjelenes==0) calculateTight(tree, 0, 0);
        else calculateSimm(tree, calcHeight(tree)-1, calcHeight(tree)-1, 0);
    }

    @Override
    protected Dimension drawTree(Graphics2D g2)
    {
        int i,width=0, height=0;

        //élek rajzolása
        for (i=0; i<treeNodes.size(); i++)
            if (((BinTreeNode)treeNodes.get(i)).getParent()==null)
            {
                if (floatingnode!=treeNodes.get(i))
                    g2.drawLine(treeNodes.get(i).xcord.intValue(), treeNodes.get(i).ycord.intValue()-40, treeNodes.get(i).xcord.intValue(), treeNodes.get(i).ycord.intValue());
            }
            else g2.drawLine(treeNodes.get(i).xcord.intValue(), treeNodes.get(i).ycord.intValue(), ((BinTreeNode)treeNodes.get(i)).getParent().xcord.intValue(), ((BinTreeNode)treeNodes.get(i)).getParent().ycord.intValue());

        //csúcsok rajzolása
        for (i=0; i<treeNodes.size(); i++)
        {
            if (treeNodes.get(i).xcord>width) width = treeNodes.get(i).xcord.intValue();
            if (treeNodes.get(i).ycord>height) height = treeNodes.get(i).ycord.intValue();
            drawCsucs(treeNodes.get(i), g2);
        }

        //lebegő csúcs rajzolása
        if (floatingnode!=null) floatingnode.draw(g2, true);

        // The largest node coordinates are node centres, so 30 pixels are added to give room for
        // the node drawn around the farthest centre.
        return new Dimension(width+30, height+30);
    }

    /**
     * Places nodes by in-order rank: `n` counts nodes already placed to the left, and the new
     * count is returned. For 5 with children 3 and 8, node 3 gets rank 1 at (20,100), node 5 gets
     * rank 2 at (40,50), node 8 gets rank 3 at (60,100), and 3 is returned.
     */
    private int calculateTight(BinTreeNode tree, int h, int n)
    {
        if(tree!=null)
        {
            int db = n;
            if(tree.getLeftChild()!=null) db = calculateTight(tree.getLeftChild(), h+1, n);
            db++;
            tree.setDestination(db*20, 50+h*50);
            if(tree.getRightChild()!=null) db = calculateTight(tree.getRightChild(), h+1, db);
            return db;
        }
        return n;
    }

    /**
     * Counts nodes, not edges, on the longest root-to-leaf path: an empty tree gives 0 and a
     * single node gives 1.
     */
    protected int calcHeight(BinTreeNode tree)
    {
        if (tree==null) return 0;
        else return 1 + Math.max(calcHeight(tree.getLeftChild()), calcHeight(tree.getRightChild()));
    }

    /**
     * Gives each subtree at level h a band 2^h*X wide starting at `offset` and puts the node in
     * the middle of the band. The left child keeps the offset and the right child starts at the
     * middle. With X=30 and height 3 (H=2), the root lands at (60,50) and its children at (30,100)
     * and (90,100).
     */
    private void calculateSimm(BinTreeNode tree, int H, int h, int offset)
    {
        if (tree!=null)
        {
            // The band unit is one and a half times the drawn node width, which leaves a gap
            // between neighbouring leaves.
            int X = (3*tree.drawSize().width)/2;
            tree.setDestination((int)Math.pow(2, h)*X/2+offset, (H-h+1)*50);
            calculateSimm(tree.getLeftChild(), H, h-1, offset);
            calculateSimm(tree.getRightChild(), H, h-1, (int)Math.pow(2, h)*X/2+offset);
        }
    }

    @Override
    public void moveLeaves()
    {
        int i;
        boolean valtozottValami = false;
        for (i=0; i<treeNodes.size(); i++) if(treeNodes.get(i).isMoving())
        {
            valtozottValami = true;
            treeNodes.get(i).move();
        }
        if (floatingnode!=null && floatingnode.isMoving())
        {
            valtozottValami = true;
            floatingnode.move();
        }
        // A change in the highlighted node alone also forces one repaint; copying it into
        // `oldHighlighted` stops the next calls from repainting again.
        if (highlighted!=oldHighlighted)
        {
            valtozottValami = true;
            oldHighlighted = highlighted;
        }
        if (valtozottValami) graphView.repaint();
    }

    /**
     * Builds the in-order form and wraps each non-empty subtree in " ( ... ) ", so every token
     * stands apart by spaces. For 5 with children 3 and 8 this gives " ( 3 ) 5 ( 8 ) ", which
     * `felepitZarojelezettbolRek` reads back as the same shape.
     */
    private String zarojelInOrder(BinTreeNode t)
    {
        String zalak = "";
        if (t != null)
        {
            if (t.getLeftChild() != null)
                zalak += " ( " + zarojelInOrder(t.getLeftChild()) + " ) ";
            zalak += String.valueOf(t.getKulcs());
            if (t.getRightChild() != null)
                zalak += " ( " + zarojelInOrder(t.getRightChild()) + " ) ";
        }
        return zalak;
    }

    @Override
    public void bejar(int order)
    {
        // Only one worker may run at a time; a second request only shows a warning.
        if (worker != null && !worker.isDone()) JOptionPane.showMessageDialog(graphView, "Egy művelet már folyamatban van! Várd meg amíg véget ér!", "Bejárás", JOptionPane.WARNING_MESSAGE);
        else
        {
            // Orders 0, 1 and 2 are pre-, in- and post-order; any other value starts a worker that
            // visits nothing.
            if (order==0) algoView.setText("Pre-order bejárás:\n");
            if (order==1) algoView.setText("In-order bejárás:\n");
            if (order==2) algoView.setText("Post-order bejárás:\n");
            skip = false;
            worker = new BejarWorker(order);
            worker.execute();
        }
    }

    @Override
    public String getZarojelezettAlak()
    {
        return zarojelInOrder(tree);
    }

    @Override
    public void clear()
    {
        tree = null;
        treeNodes.clear();
        highlighted = null;
        floatingnode = null;
    }

    @Override
    public void felepitZarojelezettbol(String zalak)
    {
        // The list is emptied first so nodes of the previous tree are not drawn next to the parsed
        // ones.
        clear();
        try
        {
            tree = felepitZarojelezettbolRek(zalak, null);
        } catch (NumberFormatException e)
        {
            // A key that is not a number drops the whole form, so no half-built tree is left.
            clear();
        }
        calcNodePositions();
    }

    /**
     * Parses "[( left )] key [( right )]" from whitespace-separated tokens and recurses on the
     * collected subtree texts. Each node gets its parent and joins `treeNodes` before its children
     * are parsed. For " ( 3 ) 5 ( 8 ) " the left text is "3 ", the key is 5 and the right text is
     * "8 ".
     */
    public BinTreeNode felepitZarojelezettbolRek(String zalak, BinTreeNode szulo)
    {
        StringTokenizer st;
        BinTreeNode t;
        String token, balReszfa, jobbReszfa;
        int belsoZarojelek, k;
        
        st = new StringTokenizer(zalak);
        // An empty or blank text is an empty subtree, which ends the recursion.
        if (!st.hasMoreTokens()) return null;

        t = null;

        balReszfa = "";
        // Depth starts at 1 for the opening parenthesis already read. Inner parentheses are copied
        // into the subtree text, and only the one that brings the depth back to 0 is dropped,
        // which also ends the loop.
        belsoZarojelek = 1;
        token="";

        if (st.hasMoreTokens()) token = st.nextToken();
        if (token.equals("("))
        {
            while (st.hasMoreTokens() && (belsoZarojelek != 0 || !token.equals(")")))
            {
                token = st.nextToken();
                if (token.equals("("))
                {
                    belsoZarojelek++;
                    balReszfa += token + " ";
                }
                else if (token.equals(")"))
                {
                    if (--belsoZarojelek != 0) balReszfa += token + " ";
                }
                else balReszfa += token + " ";
            }
            if (st.hasMoreElements()) token = st.nextToken();
        }
        try
        {
            // A key that is not a number is logged and rethrown to the caller.
            k = Integer.parseInt(token);
            t = new BinTreeNode(k);
            t.setParent(szulo);
            treeNodes.add(t);
        } catch (NumberFormatException e)
        {
            System.err.println("Hibás zárójelezett alak!");
            throw e;
        }

        jobbReszfa = "";
        // When no token follows the key, the right subtree is empty. A following token that is not
        // "(" is used up and gives no right subtree, so "5 8" becomes a single node 5.
        if (st.hasMoreElements())
        {
            token = st.nextToken();
            if (token.equals("("))
            {
                belsoZarojelek = 1;
                while (st.hasMoreTokens() && (belsoZarojelek != 0 || !token.equals(")")))
                {
                    token = st.nextToken();
                    if (token.equals("("))
                    {
                        belsoZarojelek++;
                        jobbReszfa += token + " ";
                    }
                    else if (token.equals(")"))
                    {
                        if (--belsoZarojelek != 0) jobbReszfa += token + " ";
                    }
                    else jobbReszfa += token + " ";
                }
                if (st.hasMoreElements()) token = st.nextToken();
            }
        }

        t.setLeftChild(felepitZarojelezettbolRek(balReszfa, t));
        t.setRightChild(felepitZarojelezettbolRek(jobbReszfa, t));

        return t;
    }

    @Override
    public String getExtension()
    {
        return "binary";
    }

    @Override
    protected void beszurFunction(int k)
    {
        // `y` trails one step behind `x`, so when `x` falls off the tree `y` is the parent the new
        // key hangs from, or null when the tree is empty.
        BinTreeNode y = null, x = tree;
        floatingnode = new BinTreeNode(k);
        algoView.append("Kulcs helyének megkeresése...\n");
        // The walk also stops on an equal key, so the else branch only ever sees strictly greater
        // keys.
        while (x != null && floatingnode.getKulcs() != x.getKulcs())
        {
            y = x;
            anim_osszehasonlit(floatingnode, y);
            if (floatingnode.getKulcs() < y.getKulcs())
            {
                algoView.append(floatingnode.getKulcs() + " < " + y.getKulcs() + ", tovább a bal gyerek felé.\n");
                x = x.getLeftChild();
            }
            else
            {
                algoView.append(floatingnode.getKulcs() + " > " + y.getKulcs() + ", tovább a jobb gyerek felé.\n");
                x = x.getRightChild();
            }
        }
        // A duplicate key leaves the tree unchanged and clears the floating node, so nothing is
        // added and the highlight becomes null.
        if (x != null && floatingnode.getKulcs() == x.getKulcs())
        {
            algoView.append(floatingnode.getKulcs() + " már szerepel a fában.\n");
            floatingnode = null;
        }
        else
        {
            algoView.append(floatingnode.getKulcs() + " beillesztése ");
            floatingnode.setParent(y);
            if (y != null)
            {
                if (floatingnode.getKulcs() < y.getKulcs())
                {
                    algoView.append(y.getKulcs() + " bal gyerekének.\n");
                    y.setLeftChild(floatingnode);
                }
                else
                {
                    algoView.append(y.getKulcs() + " jobb gyerekének.\n");
                    y.setRightChild(floatingnode);
                }
            } else
            {
                algoView.append("gyökérelemnek.\n");
                tree = floatingnode;
            }
        }
        // The floating node now joins the drawn list as an ordinary tree node; clearing
        // `floatingnode` afterwards stops it being drawn a second time on top.
        if (floatingnode!=null) treeNodes.add(floatingnode);
        highlighted = floatingnode;
        floatingnode = null;
    }

    @Override
    protected void torolFunction(int k)
    {
        // The search is the same walk as in insert. `x` ends on the node to delete, or on null
        // when the key is missing, and then nothing changes.
        BinTreeNode y = null, x = tree;
        floatingnode = new BinTreeNode(k);
        algoView.append("Kulcs megkeresése...\n");
        while (x != null && floatingnode.getKulcs() != x.getKulcs())
        {
            y = x;
            anim_osszehasonlit(floatingnode, y);
            if (floatingnode.getKulcs() < y.getKulcs())
            {
                algoView.append(floatingnode.getKulcs() + " < " + y.getKulcs() + ", tovább a bal gyerek felé.\n");
                x = x.getLeftChild();
            }
            else
            {
                algoView.append(floatingnode.getKulcs() + " > " + y.getKulcs() + ", tovább a jobb gyerek felé.\n");
                x = x.getRightChild();
            }
        }
        if (x == null)
        {
            floatingnode = null;
            algoView.append("A kulcs nem szerepel a fában.\n");
        }
        else
        {
            BinTreeNode Y, X;
            anim_moveto(floatingnode, x);
            // A node with at most one child is unlinked directly. With two children, its in-order
            // successor is unlinked instead, since that node has no left child, and then takes x's
            // place.
            if (x.getLeftChild() == null || x.getRightChild() == null)
            {
                Y = x;
            }
            else
            {
                algoView.append(x.getKulcs() + "-nak 2 gyereke van, ezért a rákövetkezőjét felhozzuk a helyére.\n");
                waitStep();
                Y = Kovetkezo(x);
                anim_moveto(floatingnode, Y);
            }
            floatingnode = null;
            // `X` is the only child of `Y` or null, and it takes Y's place under Y's parent.
            if (Y.getLeftChild() != null)
                X = Y.getLeftChild();
            else
                X = Y.getRightChild();
            if (X != null) X.setParent(Y.getParent());
            // Y has no parent only when it is x itself at the root, because a successor always
            // lies below x.
            if (Y.getParent() == null)
            {
                if (X == null) algoView.append("A fa üres lett.\n");
                else algoView.append(X.getKulcs() + " lesz az új gyökér.\n");
                tree = X;
            }
            else if (Y.getParent().getLeftChild() == Y)
                Y.getParent().setLeftChild(X);
            else
                Y.getParent().setRightChild(X);
            // Y is unlinked before it takes x's children. When Y was x's direct right child, x's
            // right link has already become X, so Y does not become its own child. Deleting 5 from
            // 5(3, 8(7,9)) unlinks 7 from 8, then 7 takes children 3 and 8 and becomes the root.
            if (Y != x)
            {
                // Y's parent is still its old one here, so the highlight goes to where the tree
                // changed.
                if (Y.getParent() == x)
                    highlighted = Y;
                else
                    highlighted = Y.getParent();
                Y.setParent(x.getParent());
                if (x.getParent() != null)
                    if (x == x.getParent().getLeftChild())
                        x.getParent().setLeftChild(Y);
                    else
                        x.getParent().setRightChild(Y);
                Y.setLeftChild(x.getLeftChild());
                if (x.getLeftChild() != null) x.getLeftChild().setParent(Y);
                Y.setRightChild(x.getRightChild());
                if (x.getRightChild() != null) x.getRightChild().setParent(Y);
                if (Y.getParent() == null)
                {
                    algoView.append(Y.getKulcs() + " lesz az új gyökér.\n");
                    tree = Y;
                }
            }
            else highlighted = x.getParent();
            // Only x leaves the list; a successor is reused in x's place and stays listed.
            treeNodes.remove(x);
        }
    }

    /**
     * Same insert as `beszurFunction` with no log and no pauses, and it does nothing while a
     * worker runs. A duplicate key only highlights the existing node.
     */
    @Override
    public void beszurGyorsan(int k)
    {
        if (worker !=null && !worker.isDone()) return;
        skip = true;
        BinTreeNode p = new BinTreeNode(k);
        BinTreeNode y = null, x = tree;
        while (x != null && p.getKulcs() != x.getKulcs())
        {
            y = x;
            if (p.getKulcs() < y.getKulcs()) x = x.getLeftChild();
            else x = x.getRightChild();
        }
        if (x != null && p.getKulcs() == x.getKulcs())
        {
            highlighted = x;
        }
        else
        {
            p.setParent(y);
            if (y != null)
            {
                if (p.getKulcs() < y.getKulcs()) y.setLeftChild(p);
                else y.setRightChild(p);
            } else tree = p;
            highlighted = p;
            treeNodes.add(p);
        }
        // Positions are recomputed at once, since no animated step follows to do it.
        calcNodePositions();
        graphView.repaint();
    }

    @Override
    public boolean isBejarasImplemented()
    {
        return true;
    }

    @Override
    public String getName()
    {
        return "Bináris Keresőfa";
    }

    @Override
    public boolean isMegjelenesImplemented()
    {
        return true;
    }

    /**
     * Walks the tree on the worker; each visit highlights the node, prints its key and pauses. For
     * 5 with children 3 and 8, the orders print "5 3 8", "3 5 8" and "3 8 5".
     */
    class BejarWorker extends Worker
    {
        protected int order = 0;
        protected BinTreeNode t = tree;

        BejarWorker(int hogyan)
        {
            super();
            order = hogyan;
        }

        private void bejarPre(BinTreeNode t)
        {
            if (t != null)
            {
                highlighted = t;
                algoView.append(t.getKulcs() + " ");
                waitStep();
                bejarPre(t.getLeftChild());
                bejarPre(t.getRightChild());
            }
        }

        private void bejarIn(BinTreeNode t)
        {
            if (t != null)
            {
                bejarIn(t.getLeftChild());
                highlighted = t;
                algoView.append(t.getKulcs() + " ");
                waitStep();
                bejarIn(t.getRightChild());
            }
        }

        private void bejarPost(BinTreeNode t)
        {
            if (t != null)
            {
                bejarPost(t.getLeftChild());
                bejarPost(t.getRightChild());
                highlighted = t;
                algoView.append(t.getKulcs() + " ");
                waitStep();
            }
        }

        @Override
        protected Void doInBackground() throws Exception
        {
            super.doInBackground();
            switch(order)
            {
                case 0: bejarPre(tree); break;
                case 1: bejarIn(tree); break;
                case 2: bejarPost(tree); break;
                default:
            }
            return null;
        }
    }

    /**
     * Follows left links from the root and highlights each node after a pause; the tree must not
     * be empty, since `p` is dereferenced at once.
     */
    @Override
    protected void keresMinFunction()
    {
        BinTreeNode p = tree;
        highlighted = p;
        while (p.getLeftChild() != null)
        {
            waitStep();
            p = p.getLeftChild();
            highlighted = p;
        }
    }

    @Override
    protected void keresMaxFunction()
    {
        BinTreeNode p = tree;
        highlighted = p;
        while (p.getRightChild() != null)
        {
            waitStep();
            p = p.getRightChild();
            highlighted = p;
        }
    }


    /**
     * The search walk from insert without a trailing parent; on a hit the floating node moves onto
     * the found node, and either way it is cleared and the view repainted.
     */
    @Override
    protected void keresFunction(int k)
    {
        BinTreeNode t = tree;
        floatingnode = new BinTreeNode(k);
        while (t != null && floatingnode.getKulcs() != t.getKulcs())
        {
            anim_osszehasonlit(floatingnode, t);
            if (floatingnode.getKulcs() < t.getKulcs())
            {
                algoView.append(floatingnode.getKulcs() + " < " + t.getKulcs() + ", tovább a bal gyerek felé.\n");
                t = t.getLeftChild();
            }
            else
            {
                algoView.append(floatingnode.getKulcs() + " > " + t.getKulcs() + ", tovább a jobb gyerek felé.\n");
                t = t.getRightChild();
            }
        }
        if (t == null)
        {
            algoView.append("A keresett érték nem található.");
        }
        else
        {
            anim_moveto(floatingnode, t);
            algoView.append("Találat!");
        }
        floatingnode = null;
        graphView.repaint();
    }

    /**
     * Leftmost node of a non-null subtree, which is its smallest key; `Max` mirrors it to the
     * right.
     */
    protected BinTreeNode Min(BinTreeNode t)
    {
        BinTreeNode p;
        for (p = t; p.getLeftChild() != null; p = p.getLeftChild());
        return p;
    }

    protected BinTreeNode Max(BinTreeNode t)
    {
        BinTreeNode p;
        for (p = t; p.getRightChild() != null; p = p.getRightChild());
        return p;
    }

    /**
     * In-order successor: the leftmost node of the right subtree, or else the first ancestor
     * reached from its left side. For 5 with children 3 and 8, 3 gives 5, and 8 climbs past the
     * root and gives null.
     */
    protected BinTreeNode Kovetkezo(BinTreeNode p)
    {
        if (p == null)
            return null;
        if (p.getRightChild() != null)
            return Min(p.getRightChild());
        else
        {
            BinTreeNode s = p.getParent();
            while ((s != null) && (p == s.getRightChild()))
            {
                p = s;
                s = s.getParent();
            }
            return s;
        }
    }

    /**
     * Mirror of `Kovetkezo`: the largest key below the left child, or else the first ancestor
     * reached from its right side, or null for the smallest key.
     */
    protected BinTreeNode Elozo(BinTreeNode p)
    {
        if (p == null)
            return null;
        if (p.getLeftChild() != null)
            return Max(p.getLeftChild());
        else
        {
            BinTreeNode s = p.getParent();
            while ((s != null) && (p == s.getLeftChild()))
            {
                p = s;
                s = s.getParent();
            }
            return s;
        }
    }

    protected void drawCsucs(TreeNode csucs, Graphics2D g2)
    {
        if (highlighted == csucs) csucs.draw(g2, true);
        else csucs.draw(g2, false);
    }

    /**
     * Each action works on the highlighted node, which `showPopup` sets to the clicked node.
     * "Előző" and "Következő" only move the highlight, and a null result clears it.
     */
    @Override
    protected JPopupMenu createPopupMenu()
    {
        final int ICON_SIZE = 16;
        JPopupMenu popup = new JPopupMenu();
        popup.add(new JMenuItem(new CustomAction("Töröl", Felulet.createImageIcon("images/Trash.png", ICON_SIZE), "Kijelölt elem törlése.") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (highlighted!=null) torol(((BinTreeNode)highlighted).getKulcs());

            }
        }));
        popup.add(new JMenuItem(new CustomAction("Keres", Felulet.createImageIcon("images/Search.png", ICON_SIZE), "Kijelölt elem keresése.") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (highlighted!=null) keres(((BinTreeNode)highlighted).getKulcs());
            }
        }));
        popup.add(new JMenuItem(new CustomAction("Előző", Felulet.createImageIcon("images/Arrow1 Left.png", ICON_SIZE), "Kijelölt elem előzőjének keresése.") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (highlighted!=null) highlighted = Elozo((BinTreeNode)highlighted);
            }
        }));
        popup.add(new JMenuItem(new CustomAction("Következő", Felulet.createImageIcon("images/Arrow1 Right.png", ICON_SIZE), "Kijelölt elem következőjének keresése.") {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (highlighted!=null) highlighted = Kovetkezo((BinTreeNode)highlighted);
            }
        }));
        return popup;
    }

    @Override
    protected void showPopup(JPopupMenu popup, MouseEvent e)
    {
        int i;
        // The menu opens only when the click falls inside a node; if nodes overlap, the last
        // listed one becomes highlighted.
        for (i=0; i<treeNodes.size(); i++) if(treeNodes.get(i).isInside(e.getPoint()))
        {
            highlighted = treeNodes.get(i);
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
