/*
 * Animates an AVL tree on top of the inherited binary-search-tree code. After the inherited insert
 * or delete, it climbs from the node left in highlighted to the first node whose balance factor
 * (right height minus left height) is 2 or -2, then restores balance with a single or double
 * rotation. Each animated rotation swaps node destinations and temporary parent links between the
 * rotated and original layout until step or skip is set, then resets the parent links. fixAVL then
 * relinks the children and parents for real. The root field tree is replaced only when the
 * unbalanced node was the root, and drawCsucs adds a balance badge to each node.
 */
package velvedor.trees;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;

import velvedor.IFelulet;
import velvedor.nodes.BinTreeNode;
import velvedor.nodes.TreeNode;

/**
 * Balance factors are not stored in nodes; checkAVL recomputes them from subtree heights via
 * calcHeight every time they are needed.
 */
public class AVLTree extends BinaryTree {
    
    /**
     * Kételemes konstruktor egy új AVL-fa létrehozására.
     * @param felulet  A felület, amelybe rajzolni kell.
     * @param megjelenes Kompakt (0) vagy tágas (1) megjelenítés
     */
    public AVLTree(IFelulet felulet, int megjelenes) {
	super(felulet, megjelenes);
    }
    
    /**
     * Gyors elem beszúrás.
     * @param k A beszúrandó kulcs.
     */
    @Override
    public void beszurGyorsan(int k) {
	
	// The inherited insert runs first, and highlighted is afterwards used as the starting point of
	// the upward search.
	super.beszurGyorsan(k);
        
        //ha GUI fut es nem keszult el a worker threadben az eredeti beszuras, akkor nem csinalunk semmit
        if ( worker != null && !worker.isDone() ) return;
	
	// highlighted becomes the lowest node on the path with a factor of 2 or -2, or null when every
	// node on the path is balanced.
	highlighted = findAVLError((BinTreeNode) highlighted);
	
	if ( highlighted != null ) {
	    // fixAVL returns the new head of the repaired subtree; a non-root parent is relinked
	    // inside fixAVL, so only a root fix needs the result. After an insertion one single or
	    // double rotation at the lowest unbalanced node suffices, so no loop is needed here,
	    // unlike torolFunction.
	    if ( highlighted == tree ) tree = fixAVL((BinTreeNode) highlighted);
	    else fixAVL((BinTreeNode) highlighted);
	}
        
	// Positions are recomputed after relinking so the drawing matches the new shape.
	calcNodePositions();		
    }
    
    /**
     * Ez a metódus adja vissza a fa kiterjesztését, 
     * ami alapján a mentés/megnyitás során azonosítja a fákat.
     * @return A kiterjesztés.
     */
    @Override 
    public String getExtension() {
        return "avl";
    }
    
    /**
     * Ez a metódus adja vissza a fa nevét, amelyet megjelenít a GUI.
     * @return A fa neve.
     */
    @Override 
    public String getName() {
        return "AVL-fa";
    }
    
    /**
     * Ez a metódus eltol egy egész részfát (a csúcsot és minden leszármazottját).
     * @param t  Az eltolandó részfa gyökere.
     * @param merre  Az eltolás iránya.
     */    
    private void eltolReszfa(BinTreeNode t, Point merre) {
	// A null subtree ends the recursion, so callers may pass missing children without checking.
	if ( t != null ) {
	    // Only target positions change, and both children receive the same offset, so the subtree
	    // keeps its shape while it shifts.
	    t.setDestination(t.getDestination().x + merre.x, 
		             t.getDestination().y + merre.y);
	    eltolReszfa(t.getRightChild(), merre);
	    eltolReszfa(t.getLeftChild(), merre);	    
	}
    }
    
    /**
     * Ez a metódus forgatást hajt végre.
     * PPP esetben (jobbrol jobbra elhelyezkedő csúcsok).
     * @param t  A kiegyensúlyozatlan csúcs.
     */    
    private void anim_forgatPPP(BinTreeNode t) {
	// Right-right case: the right child rises into t's place and t drops to become its left child.
	algoView.append("AVL javítás: Forgatás balra.\n");
	int state = 0;
	// The original destinations are saved so state 1 can move everything back; the loop alternates
	// between the rotated preview (state 0) and the original layout (state 1) until step or skip
	// is set.
	Point PPorig = t.getDestination();
	Point Porig = t.getRightChild().getDestination();
	// t moves one node width left and one height down; for example, t at (200,100) with a 30x40
	// draw size goes to (170,140). The right child moves one width left and one height up.
	Point PPmoved = new Point(t.getDestination().x - t.drawSize().width, t.getDestination().y + t.drawSize().height);
	Point Pmoved = new Point(Porig.x - t.drawSize().width, Porig.y - t.drawSize().height);
	
        while ( !step && !skip ) {
	    switch ( state ) {
		case 0:
                    t.setDestination(PPmoved.x, PPmoved.y);
                    // t's left subtree follows t down, the outer right-right subtree rises one
                    // level, and the inner subtree slides one width left so it sits under t.
                    eltolReszfa(t.getLeftChild(), new Point(0, t.drawSize().height));
                    t.getRightChild().setDestination(Pmoved.x, Pmoved.y);
                    eltolReszfa(t.getRightChild().getRightChild(), new Point(0, -t.drawSize().height));
		    eltolReszfa(t.getRightChild().getLeftChild(), new Point(-t.drawSize().width, 0));
		    
		    // In the preview the inner subtree's parent points to t, where it will hang after the
		    // rotation; state 1 points it back to the right child.
		    if ( t.getRightChild().getLeftChild() != null ) t.getRightChild().getLeftChild().setParent(t);
		    
		    state = 1;
		    break;
		case 1:
                    t.setDestination(PPorig.x, PPorig.y);
                    eltolReszfa(t.getLeftChild(), new Point(0, -t.drawSize().height));
                    t.getRightChild().setDestination(Porig.x, Porig.y);
                    eltolReszfa(t.getRightChild().getRightChild(), new Point(0, t.drawSize().height));
		    eltolReszfa(t.getRightChild().getLeftChild(), new Point(t.drawSize().width, 0));
		    
		    if ( t.getRightChild().getLeftChild() != null ) t.getRightChild().getLeftChild().setParent(t.getRightChild());
		    
		    state = 0;
		    break;
	    }
	    
	    while ( t.isMoving() && !step && !skip ) waitBit();
	}
	
	// The step flag is consumed here so it does not immediately end the next wait.
	step = false;
	
	// The loop can stop in either state, so the inner subtree's parent is reset to the right
	// child; fixAVL then sets the final links from the unchanged child pointers.
	if ( t.getRightChild().getLeftChild() != null ) t.getRightChild().getLeftChild().setParent(t.getRightChild());
    }
    
    /**
     * Ez a metódus forgatást hajt végre.
     * PPM esetben (jobbrol a friss kiegyensúlyozatlan csúcs, majd jobbra kisebb, mint az elődje).
     * @param x  A kiegyensúlyozatlan csúcs.
     */    
    private void anim_forgatPPM(BinTreeNode x) {
	algoView.append("AVL javítás: 2 forgatás kell.\n");
	// Right-left case: z, the left child of the right child y, will become the head, with x on its
	// left and y on its right.
	BinTreeNode y = x.getRightChild();
	BinTreeNode z = y.getLeftChild();
	Point Xorig = x.getDestination();
	// x moves one width left and one height down, while the whole z subtree rises one height
	// toward x's old level.
	Point Xmoved = new Point(x.getDestination().x - x.drawSize().width, x.getDestination().y + x.drawSize().height);
	int state = 0;
	
	while ( !step && !skip ) {
	    switch ( state ) {
		case 0:
                    x.setDestination(Xmoved.x, Xmoved.y);
                    eltolReszfa(x.getLeftChild(), new Point(0, x.drawSize().height));
                    eltolReszfa(z, new Point(0, -x.drawSize().height));
		    
		    // The preview parents match the final shape: z's left subtree goes under x, its right
		    // subtree under y, z under x and y under z.
		    if ( z.getLeftChild() != null ) z.getLeftChild().setParent(x);
                    if ( z.getRightChild() != null ) z.getRightChild().setParent(y);
		    z.setParent(x);
		    y.setParent(z);
		    
		    state = 1;
		    break;
		case 1:
                    x.setDestination(Xorig.x, Xorig.y);
                    eltolReszfa(x.getLeftChild(), new Point(0, -x.drawSize().height));
                    eltolReszfa(z, new Point(0, x.drawSize().height));
		    
                    if ( z.getLeftChild() != null ) z.getLeftChild().setParent(z);
                    if ( z.getRightChild() != null ) z.getRightChild().setParent(z);
		    z.setParent(y);
		    y.setParent(x);
		    
		    state = 0;
		    break;
	    }
	    
	    while ( x.isMoving() && !step && !skip ) waitBit();
	}	
	
	step = false;
	
	// These links are restored whichever state the loop ended in, because fixAVL reads y and z
	// through the original child pointers.
	if ( z.getLeftChild() != null ) z.getLeftChild().setParent(z);
        if ( z.getRightChild() != null ) z.getRightChild().setParent(z);
	z.setParent(y);
	y.setParent(x);
    }
        
    /**
     * Ez a metódus forgatást hajt végre.
     * MMM esetben (balrol balra elhelyezkedő csúcsok).
     * @param t  A kiegyensúlyozatlan csúcs.
     */    
    private void anim_forgatMMM(BinTreeNode t) {
	// Left-left case, the mirror of anim_forgatPPP: the left child rises and t drops to become its
	// right child.
	algoView.append("AVL javítás: Forgatás jobbra.\n");
	int state = 0;
	Point PPorig = t.getDestination();
	Point Porig = t.getLeftChild().getDestination();
	// Here t moves one width right and one height down, and the left child moves one width right
	// and one height up.
	Point PPmoved = new Point(t.getDestination().x + t.drawSize().width, t.getDestination().y + t.drawSize().height);
	Point Pmoved = new Point(Porig.x + t.drawSize().width, Porig.y - t.drawSize().height);
	
	while ( !step && !skip ) {
	    switch ( state ) {
		case 0:
                    t.setDestination(PPmoved.x, PPmoved.y);
                    eltolReszfa(t.getRightChild(), new Point(0, t.drawSize().height));
                    t.getLeftChild().setDestination(Pmoved.x, Pmoved.y);
                    eltolReszfa(t.getLeftChild().getLeftChild(), new Point(0, -t.drawSize().height));
		    eltolReszfa(t.getLeftChild().getRightChild(), new Point(t.drawSize().width, 0));
		    
		    // The inner subtree (the left child's right subtree) is shown under t during the
		    // preview.
		    if ( t.getLeftChild().getRightChild() != null ) t.getLeftChild().getRightChild().setParent(t);
		    
		    state = 1;
		    break;
                    
		case 1:
                    t.setDestination(PPorig.x, PPorig.y);
                    eltolReszfa(t.getRightChild(), new Point(0, -t.drawSize().height));
                    t.getLeftChild().setDestination(Porig.x, Porig.y);
                    eltolReszfa(t.getLeftChild().getLeftChild(), new Point(0, t.drawSize().height));
		    eltolReszfa(t.getLeftChild().getRightChild(), new Point(-t.drawSize().width, 0));
		    
		    if ( t.getLeftChild().getRightChild() != null ) t.getLeftChild().getRightChild().setParent(t.getLeftChild());
		    
		    state = 0;
		    break;
	    }
	    
	    while ( t.isMoving() && !step && !skip ) waitBit();
	}
	
	step = false;
	
	// The parent link is reset to the left child because the loop may end after state 0.
	if ( t.getLeftChild().getRightChild() != null ) t.getLeftChild().getRightChild().setParent(t.getLeftChild());
	
    }
    
    
    /**
     * Ez a metódus forgatást hajt végre.
     * MMP esetben (balrol, balra, jobbra elhelyezkedő csúcsok).
     * @param x  A kiegyensúlyozatlan csúcs.
     */    
    private void anim_forgatMMP(BinTreeNode x) {
	algoView.append("AVL javítás: 2 forgatás kell.\n");
	// Left-right case: z, the right child of the left child y, becomes the head, with y on its
	// left and x on its right.
	BinTreeNode y = x.getLeftChild();
	BinTreeNode z = y.getRightChild();
	Point Xorig = x.getDestination();
	Point Xmoved = new Point(x.getDestination().x + x.drawSize().width, x.getDestination().y + x.drawSize().height);
	int state = 0;
	
	while ( !step && !skip ) {
	    switch ( state ) {
		case 0:
                    x.setDestination(Xmoved.x, Xmoved.y);
                    eltolReszfa(x.getRightChild(), new Point(0, x.drawSize().height));
                    eltolReszfa(z, new Point(0, -x.drawSize().height));
		    
                    
                    // Mirror of the right-left preview: z's left subtree goes to y and its right
                    // subtree to x.
                    if ( z.getLeftChild() != null ) z.getLeftChild().setParent(y);
                    if ( z.getRightChild() != null ) z.getRightChild().setParent(x);
		    z.setParent(x);
		    y.setParent(z);
		    
		    state = 1;
		    break;
		case 1:
                    x.setDestination(Xorig.x, Xorig.y);
                    eltolReszfa(x.getRightChild(), new Point(0, -x.drawSize().height));
                    eltolReszfa(z, new Point(0, x.drawSize().height));
		    
                    if ( z.getLeftChild() != null ) z.getLeftChild().setParent(z);
                    if ( z.getRightChild() != null ) z.getRightChild().setParent(z);
		    z.setParent(y);
		    y.setParent(x);
		    
		    state = 0;
		    break;
	    }
	    
	    while ( x.isMoving() && !step && !skip ) waitBit();
	}	
	
	step = false;
	
	// The links are restored so fixAVL starts from the pre-rotation structure.
	if ( z.getLeftChild() != null ) z.getLeftChild().setParent(z);
        if ( z.getRightChild() != null ) z.getRightChild().setParent(z);
	z.setParent(y);
	y.setParent(x);
	
    }
    
    /**
     * Ez a metódus elforgatja a kiegyensúlyozatlan csúcsokat.
     * @param t A legalacsonyabb kiegyensúlyozatlan csúcs.
     * @return A javított résznek a feje.
     */
    private BinTreeNode fixAVL(BinTreeNode t) {
        
	// A null argument falls through to the final return and yields null.
	if ( t != null) {
	    
	    // For example, the chain 10→20→30 to the right gives checkAVL(10)=2 and checkAVL(20)=1, so
	    // a single left rotation makes 20 the head. A right child factor of 0 arises only after
	    // deletions.
	    if ( checkAVL(t) == 2 &&
		    ( checkAVL(t.getRightChild()) == 1 || 
		    checkAVL(t.getRightChild()) == 0
		    )) 
	    {
		// The animation runs before relinking because it finds the moving nodes through t's
		// current children.
		anim_forgatPPP(t);
		BinTreeNode y = t.getRightChild();
		BinTreeNode beta;
		
		// y's left subtree holds keys between t and y, so it becomes t's right subtree and key
		// order is kept.
		beta = y.getLeftChild();
		t.setRightChild(beta);  
		if ( beta != null ) beta.setParent(t);
		
		// The root has no parent, so in that case the caller must store the returned node into
		// tree.
		if ( t.getParent() != null ) {
		    if ( t.getParent().getLeftChild() == t )
			t.getParent().setLeftChild(y);
		    else
			t.getParent().setRightChild(y);
		}
		
                // This must come before t.setParent(y); reversed, y would get itself as its
                // parent.
                y.setParent(t.getParent());
		y.setLeftChild(t);
		t.setParent(y);
		
		return y;
	    }
	    
	    // Mirror case, for example 30→20→10 to the left: checkAVL(30)=-2 and checkAVL(20)=-1 give
	    // a single right rotation with 20 as the head.
	    if ( checkAVL(t) == -2 && 
		    ( checkAVL(t.getLeftChild()) == -1 || 
		    checkAVL(t.getLeftChild()) == 0
		    )) 
	    {	
		anim_forgatMMM(t);
		BinTreeNode y = t.getLeftChild();
		BinTreeNode beta;
		
		beta = y.getRightChild();
		t.setLeftChild(beta);  
		if ( beta != null ) beta.setParent(t);
		
		if ( t.getParent() != null ) {
		    if ( t.getParent().getLeftChild() == t )
			t.getParent().setLeftChild(y);
		    else
			t.getParent().setRightChild(y);
		}
		
                y.setParent(t.getParent());
		y.setRightChild(t);
		t.setParent(y);
		
		return y;
	    }
		
	    // For example, 10 with right child 30, which has left child 20: checkAVL(10)=2 and
	    // checkAVL(30)=-1, so the double rotation makes 20 the head with children 10 and 30.
	    if ( checkAVL(t) == 2 && checkAVL(t.getRightChild()) == -1 ) {		
		anim_forgatPPM(t);
		BinTreeNode y = t.getRightChild();
		BinTreeNode z = y.getLeftChild();
		BinTreeNode beta, gamma;
		
		// z's two subtrees are split: its left goes to t's right side and its right goes to y's
		// left side.
		beta = z.getLeftChild();
		gamma = z.getRightChild();
		
		t.setRightChild(beta);  
		if ( beta != null ) beta.setParent(t);
		
		y.setLeftChild(gamma);
		if ( gamma != null ) gamma.setParent(y);
		
		if ( t.getParent() != null ) {
		    if ( t.getParent().getLeftChild() == t )
			t.getParent().setLeftChild(z);
		    else
			t.getParent().setRightChild(z);
		}
	    
                z.setParent(t.getParent());
		z.setLeftChild(t);
		t.setParent(z);
		
		z.setRightChild(y);
		y.setParent(z);
		
		return z;
	    }
	    
	    // Mirror double rotation, for example 30 with left child 10, which has right child 20; the
	    // result is 20 with children 10 and 30.
	    if ( checkAVL(t) == -2 && checkAVL(t.getLeftChild()) == 1) {
		anim_forgatMMP(t);
		BinTreeNode y = t.getLeftChild();
		BinTreeNode z = y.getRightChild();
		BinTreeNode beta, gamma;
		
		// Here beta is z's right subtree (it moves under t) and gamma is z's left subtree (it
		// moves under y), the reverse of the right-left branch.
		beta = z.getRightChild();
		gamma = z.getLeftChild();
		
		t.setLeftChild(beta);  
		if ( beta != null ) beta.setParent(t);
		
		y.setRightChild(gamma);
		if ( gamma != null ) gamma.setParent(y);
		
		if ( t.getParent() != null ) {
		    if ( t.getParent().getLeftChild() == t )
			t.getParent().setLeftChild(z);
		    else
			t.getParent().setRightChild(z);
		}
	    
                z.setParent(t.getParent());
		z.setRightChild(t);
		t.setParent(z);
		
		z.setLeftChild(y);
		y.setParent(z);
		
		return z;
	    }	    
	}
	
       // A node whose factors match no case (for example -1..1) is returned unchanged, with no
       // rotation.
       return t;
    }

    
    /**
     * Ez a metódus a csúcstól felfelé haladva megkeresi az első csúcsot, amelyben sérül az AVL-tulajdonság.
     * @param t  A vizsgált csúcs.
     * @return A csúcs.
     */
    private BinTreeNode findAVLError(BinTreeNode t) {
        // The climb ends above the root, whose parent is null, so null means no unbalanced node on
        // the path.
        if ( t == null ) return null;
        // The start node itself is checked before its ancestors.
        if ( Math.abs(checkAVL(t)) == 2 ) return t;
	else return findAVLError(t.getParent());
    }
    
    /**
     * Ez a metódus a csúcstól felfelé haladva megkeresi és kiemeli az első csúcsot, amelyben sérül az AVL-tulajdonság.
     * @param t  A vizsgált csúcs.
     */
    private void anim_findAVLError(BinTreeNode t) {
        // highlighted is set before the test, so it ends on the unbalanced node or on null, and
        // each balanced node passed waits for one step.
        highlighted = t;
        if ( t == null || Math.abs(checkAVL(t)) == 2 ) return;
	else {
            waitStep();
            anim_findAVLError(t.getParent());
        }
    }
    
    /**
     * Ez a metódus megvizsgálja a csúcs egyensúlyi faktorát.
     * @param t  A vizsgált csúcs.
     * @return A csúcs egyensúlyi faktora.
     */
    private int checkAVL(BinTreeNode t) {
	// A positive result means the right side is taller; a null node counts as balanced (0).
	if ( t != null ) return calcHeight(t.getRightChild()) - calcHeight(t.getLeftChild());
        else return 0;
    }
    
    /**
     * Ez a metódus kirajzolja az AVL-egyensúlyjelzőket.
     * 
     * @param csucs  A rajzolandó csúcs.
     * @param g2  A grafikus környezet (ebbe kell rajzolni).
     */
    @Override
    protected void drawCsucs(TreeNode csucs, Graphics2D g2) {
        super.drawCsucs(csucs, g2);
        
        // The badge is offset half a node width right and half a height up from the node's
        // coordinates.
        int x = csucs.xcord.intValue() + csucs.drawSize().width/2;
	int y = csucs.ycord.intValue() - csucs.drawSize().height/2;
	// W is the badge height; factors of ±2 get a double-width oval to fit two characters.
	int W = 10;
	FontMetrics metrics = g2.getFontMetrics();
        
        // A factor of 0, or any value outside -2..2, draws no badge.
        switch( checkAVL((BinTreeNode) csucs) ) {
            case -2 :
                g2.setPaint(Color.LIGHT_GRAY);
                g2.fill(new Ellipse2D.Double(x - W, y - W/2, W*2, W));
                g2.setPaint(Color.BLACK);
                g2.drawString("--", x - metrics.stringWidth("--") / 2, y + metrics.getHeight() / 3);
                break;
                
            case -1 :
                g2.setPaint(Color.LIGHT_GRAY);
                g2.fill(new Ellipse2D.Double(x - W/2, y - W/2, W, W));
                g2.setPaint(Color.BLACK);
                g2.drawString("-", x - metrics.stringWidth("-") / 2, y + metrics.getHeight() / 3);
                break;
                
            case 1 :
                g2.setPaint(Color.LIGHT_GRAY);
                g2.fill(new Ellipse2D.Double(x - W/2, y - W/2, W, W));
                g2.setPaint(Color.BLACK);
                g2.drawString("+", x - metrics.stringWidth("+") / 2, y + metrics.getHeight() / 3);
                break;
                
            case 2 :
                g2.setPaint(Color.LIGHT_GRAY);
                g2.fill(new Ellipse2D.Double(x - W, y - W/2, W*2, W));
                g2.setPaint(Color.BLACK);
                g2.drawString("++", x - metrics.stringWidth("++") / 2, y + metrics.getHeight() / 3);
                break;
        }
    }
    
    /**
     * Ez a metódus törli a megadott kulcsot AVL-fából.
     * @param k A törlendő kulcs.
     */
    @Override
    protected void torolFunction(int k) {
        
        // After a deletion several ancestors can become unbalanced in turn, so the repair repeats
        // up the path.
        super.torolFunction(k);
        
        calcNodePositions();
        algoView.append("avl tulajdonság ellenőrzése:\n");
        anim_findAVLError((BinTreeNode) highlighted);
        
        while ( highlighted != null ) {
            waitStep();
            // A fix at the root ends the loop, because nothing lies above it.
            if ( highlighted == tree ) {
                tree = fixAVL((BinTreeNode) highlighted);
                highlighted = null;
            }
            else highlighted = fixAVL((BinTreeNode) highlighted);
            
            calcNodePositions();       
            algoView.append("avl tulajdonság ellenőrzése:\n");
            anim_findAVLError((BinTreeNode) highlighted);
        }
        
        graphView.repaint();
        
    }
    
    /**
     * Ez a metódus beszúrja a megadott kulcsot az AVL-fába.
     * @param k A beszúrandó kulcs.
     */    
    @Override
    protected void beszurFunction(int k) {
        
        // The inherited insertion leaves highlighted at the node where the upward search starts.
        super.beszurFunction(k);
        
        calcNodePositions();
        algoView.append("avl tulajdonság ellenőrzése:\n");
        anim_findAVLError((BinTreeNode) highlighted);
        
        // One rotation is enough after an insertion, so a single check suffices here.
        if ( highlighted != null ) {
            if ( highlighted == tree ) {
                algoView.append("A gyökérben romlott el az AVL tulajdonság.\n");
                    waitStep();
                    // The root case must store the new head in tree, because fixAVL has no parent
                    // to relink.
                    tree = fixAVL((BinTreeNode) highlighted);
            }
            else {
                algoView.append("Ebben a csúcsban romlott el az AVL tulajdonság.\n");
                waitStep();
                fixAVL((BinTreeNode) highlighted);
            }
        }
        else algoView.append("Nem romlott el az AVL tulajdonság.\n");
        
    }    
}
