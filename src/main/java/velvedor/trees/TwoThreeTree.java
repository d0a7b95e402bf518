package velvedor.trees;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import velvedor.Felulet;
import velvedor.IFelulet;
import velvedor.nodes.TwoThreeNode;

/**
 * Kétháromfa megvalósítása, az absztrakt Keresofa osztályból származva.
 */
public class TwoThreeTree extends Keresofa {

	protected TwoThreeNode tree = null;
	protected TwoThreeNode floatingnode = null;

	public TwoThreeTree(IFelulet felulet, int megjelenes) {
		super(felulet, megjelenes);
	}

	@Override
	public String getExtension() {
		return "twothree";
	}

	@Override
	protected void beszurFunction(int k) {
		// megkeressük a beszúrás helyét
		TwoThreeNode t = tree;
		floatingnode = new TwoThreeNode(k);
		// A key equal to K1 goes right, because K1 is the smallest leaf key of the second subtree.
		// The walk stops at a leaf, the nearest stored value, or at null only when the tree is
		// empty.
		while ((t != null) && !t.isLeaf()) {
			anim_osszehasonlit(floatingnode, t);
			switch (t.getNodeType()) {
				case 1 :
					t = t.getAdat1();
					break;
				case 2 :
					if (floatingnode.getK1() < t.getK1()) {
						t = t.getAdat1();
					} else
						t = t.getAdat2();
					break;
				case 3 :
					if (floatingnode.getK1() < t.getK1()) {
						t = t.getAdat1();
					} else if ((floatingnode.getK1() >= t.getK1()) && (floatingnode.getK1() < t.getK2())) {
						t = t.getAdat2();
					} else if (floatingnode.getK1() >= t.getK2())
						t = t.getAdat3();
			}
		}
		// A keresési út egy levélnél ér véget,
		// vagyis a felvett elem legközelebbi testvérénél.
		if (t == null) { // üres fa
			// On an empty tree the new leaf becomes the only child of a new root.
			algoView.append("A fa \u00fcres.\n");
			treeNodes.add(floatingnode);
			tree = beszurTestvernek(t, floatingnode);
		} else // nem üres fa
		{
			anim_moveto(floatingnode, t); // végigvágtatunk az úton
			// A leaf with the same key means the value is already stored, so duplicates are not
			// inserted.
			if (t.getK1() != floatingnode.getK1()) {
				algoView.append("Besz\u00farjuk " + t.getK1() + " testv\u00e9r\u00e9nek.\n");
				treeNodes.add(floatingnode);
				tree = beszurTestvernek(t, floatingnode);
			} else
				algoView.append("M\u00e1r szerepel a f\u00e1ban.\n");
		}
		floatingnode = null;
	}

	@Override
	public void beszurGyorsan(int k) {
		// animáció nélküli beszúrás, csak ha nem fut épp másik művelet
		if ((worker == null) || worker.isDone()) {
			skip = true;
			// megkeressük a beszúrás helyét
			TwoThreeNode t = tree;
			while ((t != null) && !t.isLeaf()) {
				switch (t.getNodeType()) {
					case 1 :
						t = t.getAdat1();
						break;
					case 2 :
						if (k < t.getK1()) {
							t = t.getAdat1();
						} else
							t = t.getAdat2();
						break;
					case 3 :
						if (k < t.getK1()) {
							t = t.getAdat1();
						} else if ((k >= t.getK1()) && (k < t.getK2())) {
							t = t.getAdat2();
						} else if (k >= t.getK2())
							t = t.getAdat3();
				}
			}
			// A keresési út egy levélnél ér véget,
			// vagyis a felvett elem legközelebbi testvérénél.
			if ((t == null) || (t.getK1() != k)) // ha üres fa van, vagy nem szerepel még az elem a fában
			{
				TwoThreeNode p = new TwoThreeNode(k);
				treeNodes.add(p);
				tree = beszurTestvernek(t, p);
				calcNodePositions();
			}
			graphView.repaint();
		}
	}

	/**
	 * Returns the smallest leaf key of a subtree by following first children down. Every K1 and K2
	 * is set by this rule. Throws on null because an empty subtree has no minimum.
	 */
	private int keresMinK(TwoThreeNode t) {
		if (t == null)
			throw new UnsupportedOperationException("t nem lehet null pointer");
		TwoThreeNode minLeaf = t;
		while (!(minLeaf.isLeaf()))
			minLeaf = minLeaf.getAdat1();
		return minLeaf.getK1();
	}

	/**
	 * A c2 csúcsot beszúrja c1 testvéreként, szükség esetén szétvágja a szülőt.
	 * 
	 * @param c1 a csúcs, amelynek testvére lesz c2; null, ha üres a fa.
	 * @param c2 a beszúrandó csúcs.
	 * @return a fa gyökere.
	 */
	private TwoThreeNode beszurTestvernek(TwoThreeNode c1, TwoThreeNode c2) {
		if (c1 == null) // ha üres a fa, ez lesz a gyökér.
		{
			algoView.append("A fa \u00fcres, l\u00e9trehozzuk a gy\u00f6keret, \u00e9s besz\u00farjuk, mint egyetlen gyermeket.\n");
			TwoThreeNode p = new TwoThreeNode(c2.getK1());
			p.setNodeType(1); // szülő, 1 gyermekkel
			p.setAdat1(c2);
			c2.setParent(p);
			treeNodes.add(p);
			return p;
		} else // egyébként c2-t c1 testvéreként szúrjuk be
		{
			// a pozícióját a testvér csúcséhoz igazítjuk.
			c2.xcord = c1.getDestination().x + 0.0;
			c2.ycord = c1.getDestination().y + 0.0;
			if (c1.getK1() < c2.getK1())
				c2.setDestination(c1.getDestination().x + c1.drawSize().width / 2, c1.getDestination().y);
			else
				c2.setDestination(c1.getDestination().x - c1.drawSize().width / 2, c1.getDestination().y);
			// most meg kell nézni c1 szülőjét.
			waitStep();
			// Splits recurse upward. Each split inserts the new node p as a sibling of t one level
			// higher. This ends at a parent with room, or at the root, where the height grows by
			// one.
			TwoThreeNode t = c1.getParent();
			// ha t==null, akkor c1 a gyökér.
			// egy új szülő alá szúrjuk be a két elemet (fa magassága nő)
			if (t == null) {
				algoView.append("N\u0151tt a fa magass\u00e1ga!\n");
				if (c1.getK1() < c2.getK1()) {
					// The new root's key is the smallest leaf of its right subtree. keresMinK is
					// needed because after a split c2 may be an inner node.
					TwoThreeNode p = new TwoThreeNode(keresMinK(c2));
					treeNodes.add(p);
					p.setNodeType(2); // szülő, 2 gyermekkel (c1,c2)
					p.setAdat1(c1);
					c1.setParent(p);
					p.setAdat2(c2);
					c2.setParent(p);
					return p;
				} else {
					TwoThreeNode p = new TwoThreeNode(keresMinK(c1));
					treeNodes.add(p);
					p.setNodeType(2); // szülő, 2 gyermekkel (c2,c1)
					p.setAdat2(c1);
					c1.setParent(p);
					p.setAdat1(c2);
					c2.setParent(p);
					return p;
				}
			}
			// egyébként ha t!=null, akkor fel kell vennünk a fába (testvérként)
			else if (c1 == t.getAdat1()) // c1 az 1. gyerek
			{
				if (c1.getK1() < c2.getK1()) {
					switch (t.getNodeType()) {
						case 1 :
							t.setNodeType(2); // szülő, 2 gyermek lett (c1,c2)
							t.setK1(keresMinK(c2));
							t.setAdat2(c2);
							c2.setParent(t);
							break;
						case 2 :
							// Example: a parent with leaves 3 and 9 (K1 = 9) gets 5 placed after
							// 3. Its children become 3, 5, 9 with K1 = 5 and K2 = 9; the old
							// second child and its key shift to third place.
							t.setNodeType(3); // szülő, 3 gyermek lett
							t.setK2(t.getK1());
							t.setAdat3(t.getAdat2());
							t.setK1(keresMinK(c2));
							t.setAdat2(c2);
							c2.setParent(t);
							break;
						case 3 : // szét kell vágni
							algoView.append("A node-ot sz\u00e9t kell v\u00e1gni.\n");
							// A full parent would get four children. c1 and c2 go to the new node
							// p, and t keeps its old second and third children, with K2 moving to
							// K1. The recursive call then places p beside t by comparing their K1
							// keys.
							TwoThreeNode p = new TwoThreeNode(keresMinK(c2));
							treeNodes.add(p);
							p.setNodeType(2); // szülő lett, 2 gyermekkel (c1,c2)
							p.setAdat1(c1);
							c1.setParent(p);
							p.setAdat2(c2);
							c2.setParent(p);
							t.setNodeType(2); // szülő marad, 2 gyermek maradt
							t.setK1(t.getK2());
							t.setAdat1(t.getAdat2());
							t.setAdat2(t.getAdat3());
							// az új csúcsot t testvéreként szúrjuk be
							return beszurTestvernek(t, p);
					}
				} else // ha c1>c2 akkor c2 lesz az 1. gyerek
				{
					switch (t.getNodeType()) {
						case 1 :
							t.setNodeType(2); // szülő, 2 gyermek lett (c2,c1)
							t.setAdat2(c1);
							t.setAdat1(c2);
							c2.setParent(t);
							break;
						case 2 :
							t.setNodeType(3); // szülő, 3 gyermek lett
							t.setK2(t.getK1());
							t.setAdat3(t.getAdat2());
							t.setK1(keresMinK(c1));
							t.setAdat2(c1);
							t.setAdat1(c2);
							c2.setParent(t);
							break;
						case 3 : // szét kell vágni
							algoView.append("A node-ot sz\u00e9t kell v\u00e1gni.\n");
							TwoThreeNode p = new TwoThreeNode(keresMinK(c1));
							treeNodes.add(p);
							p.setNodeType(2); // szülő lett, 2 gyermek lett (c2,c1)
							p.setAdat1(c2);
							c2.setParent(p);
							p.setAdat2(c1);
							c1.setParent(p);
							t.setNodeType(2); // szülő maradt, 2 gyermek maradt
							t.setK1(t.getK2());
							t.setAdat1(t.getAdat2());
							t.setAdat2(t.getAdat3());
							// az új csúcsot t testvéreként szúrjuk be
							return beszurTestvernek(t, p);
					}
				}
			}
			else if (c1 == t.getAdat2()) // c1 a 2. gyerek
			{
				if (c1.getK1() < c2.getK1()) // c2 a 3. gyereke lesz
				{
					switch (t.getNodeType()) {
						case 2 :
							t.setNodeType(3); // szülő, 3 gyermek lett
							t.setK2(keresMinK(c2));
							t.setAdat3(c2);
							c2.setParent(t);
							return tree;
						case 3 : // szét kell vágni
							algoView.append("A node-ot sz\u00e9t kell v\u00e1gni.\n");
							// Splitting from the second position: t keeps its first two children,
							// and p takes c2 and the old third child. p's key is t's old K2, which
							// is the smallest leaf of that old third child.
							TwoThreeNode p = new TwoThreeNode(t.getK2());
							treeNodes.add(p);
							p.setNodeType(2); // szülő lett, 2 gyermek lett (c2 és a régi 3. gyerek)
							p.setAdat1(c2);
							c2.setParent(p);
							p.setAdat2(t.getAdat3());
							p.getAdat2().setParent(p);
							t.setNodeType(2); // szülő maradt, 2 gyermek maradt
							// az új csúcsot t testvéreként szúrjuk be
							return beszurTestvernek(t, p);
					}
				} else // ha c1>c2 akkor c2 lesz a 2., c1 pedig a 3.gyerek
				{
					switch (t.getNodeType()) {

						case 2 :
							t.setNodeType(3); // szülő, 3 gyermek lett
							t.setK2(keresMinK(c1));
							t.setAdat3(c1);
							t.setK1(keresMinK(c2));
							t.setAdat2(c2);
							c2.setParent(t);
							return tree;
						case 3 : // szét kell vágni
							algoView.append("A node-ot sz\u00e9t kell v\u00e1gni.\n");
							// Here c2 falls between the old first child and c1. p takes the old
							// first child and c2, while t keeps c1 and the old third child, with
							// K2 moving to K1.
							TwoThreeNode p = new TwoThreeNode(keresMinK(c2));
							treeNodes.add(p);
							p.setNodeType(2); // szülő lett, 2 gyermek lett (régi 1. gyerek, c2)
							p.setAdat1(t.getAdat1());
							p.getAdat1().setParent(p);
							p.setAdat2(c2);
							c2.setParent(p);
							t.setNodeType(2); // szülő maradt, 2 gyermek maradt
							t.setK1(t.getK2());
							t.setAdat1(c1);
							t.setAdat2(t.getAdat3());
							// az új csúcsot t testvéreként szúrjuk be
							return beszurTestvernek(t, p);
					}
				}
			}
			// c1 a 3. gyerek.
			else if (c1 == t.getAdat3()) {
				// There is no room behind a third child, so the parent is full; only case 3 is
				// handled.
				if (c1.getK1() < c2.getK1()) // c1 mögé szúrjuk, a 4. gyerek lenne
				{
					switch (t.getNodeType()) {
						// szét kell vágni
						case 3 :
							algoView.append("A node-ot sz\u00e9t kell v\u00e1gni.\n");
							TwoThreeNode p = new TwoThreeNode(keresMinK(c2));
							treeNodes.add(p);
							p.setNodeType(2); // szülő lett, 2 gyermek lett (c1,c2)
							p.setAdat1(c1);
							c1.setParent(p);
							p.setAdat2(c2);
							c2.setParent(p);
							// t keeps its first two children and its K1; the old third slot is
							// simply no longer counted.
							t.setNodeType(2); // szülő maradt, 2 gyermek maradt
							// nem kell külön átrakni, mert már benne vannak a megfelelő helyeken.
							return beszurTestvernek(t, p);
					}
				} else // ha c1>c2 akkor c2 lesz c1 előtt
				{
					switch (t.getNodeType()) {
						case 3 : // szét kell vágni
							algoView.append("A node-ot sz\u00e9t kell v\u00e1gni.\n");
							TwoThreeNode p = new TwoThreeNode(keresMinK(c1));
							treeNodes.add(p);
							p.setNodeType(2); // szülő lett, 2 gyermek lett (c2,c1)
							p.setAdat1(c2);
							c2.setParent(p);
							p.setAdat2(c1);
							c1.setParent(p);
							t.setNodeType(2); // szülő maradt, 2 gyermek maradt
							// nem kell külön átrakni, mert már benne vannak a megfelelő helyeken.
							return beszurTestvernek(t, p);
					}
				}
			}
		}
		return tree;
	}

	@Override
	public boolean isMegjelenesImplemented() {
		return false;
	}

	@Override
	public boolean isBejarasImplemented() {
		return false;
	}

	@Override
	public void moveLeaves() {
		// Repaints only when a node moved or the highlight changed.
		boolean valtozottValami = false;
		for (int i = 0; i < treeNodes.size(); i++) {
			if (treeNodes.get(i).isMoving()) {
				valtozottValami = true;
				treeNodes.get(i).move();
			}
		}
		// mozgó pont
		if ((floatingnode != null) && floatingnode.isMoving()) {
			valtozottValami = true;
			floatingnode.move();
		}
		if (highlighted != oldHighlighted) {
			valtozottValami = true;
			oldHighlighted = highlighted;
		}
		if (valtozottValami) {
			graphView.repaint();
		}
	}

	@Override
	protected Dimension drawTree(Graphics2D g2) {
		// Edges are drawn first so nodes paint over them; only the root gets a short line above
		// it. The returned size is 50 per leaf plus two spare columns, by 50 per level plus 25.
		// Example: 4 leaves and height 3 give 300 by 175.
		for (int i = 0; i < treeNodes.size(); i++) {
			if (((TwoThreeNode) treeNodes.get(i)).getParent() == null) {
				if (tree == treeNodes.get(i)) // csak a gyökérhez
				{
					g2.drawLine(treeNodes.get(i).xcord.intValue(), treeNodes.get(i).ycord.intValue() - 40, treeNodes.get(i).xcord.intValue(), treeNodes.get(i).ycord.intValue());
				}
			} else {
				g2.drawLine(treeNodes.get(i).xcord.intValue(), treeNodes.get(i).ycord.intValue(), ((TwoThreeNode) treeNodes.get(i)).getParent().xcord.intValue(), ((TwoThreeNode) treeNodes.get(i)).getParent().ycord.intValue());
			}
		}
		for (int i = 0; i < treeNodes.size(); i++) {
			if (highlighted == treeNodes.get(i))
				treeNodes.get(i).draw(g2, true);
			else
				treeNodes.get(i).draw(g2, false);
		}
		// a mozgó pont, melyet mozgat az animáció
		if (floatingnode != null) {
			floatingnode.draw(g2, true);
		}
		// legyen a méret ilyen nagy, hogy kiférjen görgetés nélkül
		return new Dimension(50 * (2 + calcChildLeaves(tree)), 50 * (calcTreeHeight()) + 25);
	}

	@Override
	public void bejar(int order) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getName() {
		return "2-3 fa";
	}

	@Override
	public void clear() {
		tree = null;
		treeNodes.clear();
		highlighted = null;
		floatingnode = null;
	}

	/**
	 * Lays out a subtree in leaf columns 50 pixels wide; n is the column of the leftmost leaf
	 * under t and h its depth. Each node is centred over its leaves. Example: a node with 3 leaves
	 * starting at column 1 gets x = 3*25 + 1*50 = 125, and depth 1 gives y = 100.
	 */
	private void calculateLeafCordinates(TwoThreeNode t, int h, int n) {
		if (t == null)
			return;
		t.setDestination(calcChildLeaves(t) * 25 + n * 50, (h + 1) * 50);
		switch (t.getNodeType()) {
			case 1 : // szülő
				calculateLeafCordinates(t.getAdat1(), h + 1, n);
				break;
			case 2 : // szülő
				calculateLeafCordinates(t.getAdat1(), h + 1, n);
				calculateLeafCordinates(t.getAdat2(), h + 1, n + calcChildLeaves(t.getAdat1()));
				break;
			case 3 : // szülő
				calculateLeafCordinates(t.getAdat1(), h + 1, n);
				calculateLeafCordinates(t.getAdat2(), h + 1, n + calcChildLeaves(t.getAdat1()));
				calculateLeafCordinates(t.getAdat3(), h + 1, n + calcChildLeaves(t.getAdat1()) + calcChildLeaves(t.getAdat2()));
				break;
		}
	}

	/**
	 * Annak kiszámítása, hogy a fa melyik elemének hol kell megjelennie.
	 */
	@Override
	protected void calcNodePositions() {
		// Columns start at 1, leaving one empty column at the left edge.
		calculateLeafCordinates(tree, 0, 1);
	}

	/**
	 * A fa magasságának kiszámítása.
	 * 
	 * @return int fa magassága
	 */
	private int calcTreeHeight() {
		// Leaves sit at one depth, so the leftmost path gives the height in levels, leaves
		// included. A root over leaves has height 2.
		if (tree == null)
			return 0;
		int height = 1;
		TwoThreeNode p = tree; // végigsétálunk a bal szélső ágon
		while (p.getAdat1() != null) {
			height++;
			p = p.getAdat1();
		}
		return height;
	}

	/**
	 * Counts the leaves under p. A one-child node counts its child's leaves, and null counts 0.
	 */
	private int calcChildLeaves(TwoThreeNode p) {
		if (p == null)
			return 0;
		switch (p.getNodeType()) {
			case 0 : // levél
				return 1;
			case 1 : // szülő
				return calcChildLeaves(p.getAdat1());
			case 2 : // szülő
				return calcChildLeaves(p.getAdat1()) + calcChildLeaves(p.getAdat2());
			case 3 : // szülő
				return calcChildLeaves(p.getAdat1()) + calcChildLeaves(p.getAdat2()) + calcChildLeaves(p.getAdat3());
		}
		return 0;
	}

	@Override
	public String getZarojelezettAlak() {
		return bejarZarojel(tree);
	}

	@Override
	public void felepitZarojelezettbol(String zalak) {
		clear();
		try {
			tree = felepitZarojelezettbolRek(zalak, null);
		} catch (IllegalArgumentException e) {
			// A malformed form, such as a leaf that is not a number, is dropped whole, so no
			// half-built tree is left.
			clear();
		}
		calcNodePositions();
	}

	/**
	 * A 2-3 fa felépítése a zárójelezett alakból, rekurzívan.
	 * 
	 * @param zalak String
	 * @param szulo a felépített részfa szülője
	 * @return TwoThreeNode
	 */
	public TwoThreeNode felepitZarojelezettbolRek(String zalak, TwoThreeNode szulo) {
		// Reads the form bejarZarojel writes: whitespace-separated tokens, a bare integer for a
		// leaf, and "( a b c )" with one to three parts for an inner node. Bracketed parts are
		// collected by counting nesting depth and then parsed recursively.
		StringTokenizer st = new StringTokenizer(zalak);
		if (!st.hasMoreTokens()) {
			return null;
		}
		TwoThreeNode t = null;
		String balReszfa = "", kozepReszfa = "", jobbReszfa = "";
		String token = st.nextToken();
		if (token.equals("(")) {
			if (st.hasMoreElements())
				token = st.nextToken();
			else {
				System.err.println("Hib\u00e1s z\u00e1r\u00f3jelezett alak!");
				throw new IllegalArgumentException(zalak);
			}
			if (token.equals("(")) { // akkor első része rekurzív
				// Depth starts at 1 for the "(" already read. The loop stops right after the ")"
				// that brings it back to 0, so the whole group, closing bracket included, lands in
				// balReszfa.
				int belsoZarojelek = 1;
				balReszfa += token + " ";
				while (st.hasMoreTokens() && !((belsoZarojelek == 0) && token.equals(")"))) {
					token = st.nextToken();
					if (token.equals("(")) {
						belsoZarojelek++;
					} else if (token.equals(")")) {
						belsoZarojelek--;
					}
					balReszfa += token + " ";
				}
			} else if (!token.contains(")")) // ha nem zárójeles, hanem szám.
			{
				balReszfa += token;
			}
			if (st.hasMoreElements())
			{
				token = st.nextToken();
				if (token.equals("(")) { // akkor második része rekurzív
					int belsoZarojelek = 1;
					kozepReszfa += token + " ";
					while (st.hasMoreTokens() && !((belsoZarojelek == 0) && token.equals(")"))) {
						token = st.nextToken();
						if (token.equals("(")) {
							belsoZarojelek++;
						} else if (token.equals(")")) {
							belsoZarojelek--;
						}
						kozepReszfa += token + " ";
					}
				} else if (!token.contains(")")) // ha nem zárójeles, hanem szám.
				{
					kozepReszfa += token;
				}
				if (st.hasMoreElements())
				{
					token = st.nextToken();
					if (token.equals("(")) { // akkor harmadik része rekurzív
						int belsoZarojelek = 1;
						jobbReszfa += token + " ";
						while (st.hasMoreTokens() && !((belsoZarojelek == 0) && token.equals(")"))) {
							token = st.nextToken();
							if (token.equals("(")) {
								belsoZarojelek++;
							} else if (token.equals(")")) {
								belsoZarojelek--;
							}
							jobbReszfa += token + " ";
						}
					} else if (!token.contains(")")) // ha nem zárójeles, hanem szám.
					{
						jobbReszfa += token;
					}
				}
			} // most a felbontás esetei, ahol létrejön a gyökér
			if (!balReszfa.equals("")) {
				if (!kozepReszfa.equals("")) {
					if (!jobbReszfa.equals("")) {
						// The key 0 is a placeholder; K1 and K2 are set from the smallest leaves
						// once the children exist.
						t = new TwoThreeNode(0); // gyökér beállítás
						t.setNodeType(3);
						t.setAdat1(felepitZarojelezettbolRek(balReszfa, t)); // rekurzív elágazás
						t.setAdat2(felepitZarojelezettbolRek(kozepReszfa, t));
						t.setK1(keresMinK(t.getAdat2()));
						t.setAdat3(felepitZarojelezettbolRek(jobbReszfa, t));
						t.setK2(keresMinK(t.getAdat3()));
					} else {
						t = new TwoThreeNode(0); // gyökér beállítás
						t.setNodeType(2);
						t.setAdat1(felepitZarojelezettbolRek(balReszfa, t)); // rekurzív elágazás
						t.setAdat2(felepitZarojelezettbolRek(kozepReszfa, t));
						t.setK1(keresMinK(t.getAdat2()));
					}
				} else {
					t = new TwoThreeNode(0); // gyökér beállítás
					t.setNodeType(1);
					t.setAdat1(felepitZarojelezettbolRek(balReszfa, t)); // rekurzív elágazás
					t.setK1(keresMinK(t.getAdat1()));
				}
			} else {
				System.err.println("Hib\u00e1s z\u00e1r\u00f3jelezett alak!");
				throw new IllegalArgumentException(zalak);
			}
		} else {
			// ha nem zárójelezett, akkor egy szám, mellyel egy levelet hozunk létre.
			try {
				int k = Integer.parseInt(token);
				t = new TwoThreeNode(k);
			} catch (NumberFormatException e) {
				System.err.println("Hib\u00e1s z\u00e1r\u00f3jelezett alak!");
				throw e;
			}
		}
		t.setParent(szulo);
		// Nodes are added after their children, so every subtree appears in treeNodes before its
		// root.
		treeNodes.add(t); // a fa csúcsainak listájába is felvesszük
		return t;
	}

	/**
	 * Writes the tree as space-separated tokens, which felepitZarojelezettbol reads back. Example:
	 * a two-child root over leaves 3 and 7 gives " ( 3 7 ) ". An empty tree gives "".
	 */
	private String bejarZarojel(TwoThreeNode t) {
		String zalak = "";
		if (t != null) {
			switch (t.getNodeType()) {
				case 0 : // levél
					zalak += t.getK1();
					break;
				case 1 : // szülő
					zalak += " ( ";
					zalak += bejarZarojel(t.getAdat1()); // csak bal gyerek
					zalak += " ) ";
					break;
				case 2 : // szülő
					zalak += " ( ";
					zalak += bejarZarojel(t.getAdat1());
					zalak += " ";
					zalak += bejarZarojel(t.getAdat2());
					zalak += " ) ";
					break;
				case 3 : // szülő
					zalak += " ( ";
					zalak += bejarZarojel(t.getAdat1());
					zalak += " ";
					zalak += bejarZarojel(t.getAdat2());
					zalak += " ";
					zalak += bejarZarojel(t.getAdat3());
					zalak += " ) ";
					break;
			}
		}
		return zalak;
	}

	@Override
	protected JPopupMenu createPopupMenu() {
		JPopupMenu popup = new JPopupMenu();
		popup.add(new JMenuItem(new CustomAction("T\u00f6r\u00f6l", Felulet.createImageIcon("images/Trash.png", 16), "Kijel\u00f6lt elem t\u00f6rl\u00e9se.") {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (highlighted != null) {
					torol(((TwoThreeNode) highlighted).getK1());
				}
			}
		}));
		popup.add(new JMenuItem(new CustomAction("Keres", Felulet.createImageIcon("images/Search.png", 16), "Kijel\u00f6lt elem keres\u00e9se.") {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (highlighted != null) {
					keres(((TwoThreeNode) highlighted).getK1());
				}
			}
		}));
		return popup;
	}

	@Override
	protected void showPopup(JPopupMenu popup, MouseEvent e) {
		for (int i = 0; i < treeNodes.size(); i++) {
			// Only leaves open the menu, since delete and search take the highlighted leaf's key.
			if (treeNodes.get(i).isInside(e.getPoint()) && ((TwoThreeNode) treeNodes.get(i)).isLeaf()) {
				highlighted = treeNodes.get(i);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	@Override
	protected void keresFunction(int k) {
		TwoThreeNode t = tree;
		floatingnode = new TwoThreeNode(k);
		while ((t != null) && !t.isLeaf()) {
			anim_osszehasonlit(floatingnode, t);
			switch (t.getNodeType()) {
				case 1 :
					t = t.getAdat1();
					break;
				case 2 :
					if (floatingnode.getK1() < t.getK1()) {
						t = t.getAdat1();
					} else
						t = t.getAdat2();
					break;
				case 3 :
					if (floatingnode.getK1() < t.getK1()) {
						t = t.getAdat1();
					} else if ((floatingnode.getK1() >= t.getK1()) && (floatingnode.getK1() < t.getK2())) {
						t = t.getAdat2();
					} else if (floatingnode.getK1() >= t.getK2())
						t = t.getAdat3();
			}
		}
		// A keresési út egy levélnél ér véget,
		// azt meg kell nézni, hogy tényleg ez-e az, amit keresünk.
		if (t == null) // csak üres fa esetén nincs gyökér.
		{
			algoView.append("A keresett \u00e9rt\u00e9k nem tal\u00e1lhat\u00f3 a f\u00e1ban.\n");
		} else {
			anim_moveto(floatingnode, t); // végigvágtatunk az úton
			if (t.getK1() != floatingnode.getK1()) {
				algoView.append("A keresett \u00e9rt\u00e9k nem tal\u00e1lhat\u00f3 a f\u00e1ban.\n");
			} else {
				algoView.append("Tal\u00e1lat!\n");
			}

		}
		floatingnode = null;
	}

	/**
	 * Recomputes one node's separator keys from its children. K1 is the smallest leaf of the
	 * second child, or of the only child in a one-child node. K2 is the smallest leaf of the third
	 * child. A leaf keeps its own key.
	 */
	public void fixKulcs(TwoThreeNode t) {
		switch (t.getNodeType()) {
			case 0 : // levél: semmit se kell csinálni
				break;
			case 1 : // szülő
				t.setK1(keresMinK(t.getAdat1()));
				break;
			case 3 :
				t.setK2(keresMinK(t.getAdat3()));
			// Case 3 falls through to case 2 on purpose. A three-child node needs K2 from its
			// third subtree and then K1 from its second, and case 2 sets that K1.
			case 2 : // szülő
				t.setK1(keresMinK(t.getAdat2()));
				break;
		}
	}

	/**
	 * Walks from k up to the root, recomputing each node's keys. Removing or moving a leaf can
	 * change the smallest key of every subtree above it.
	 */
	private void helyreallitSzuloKulcs(TwoThreeNode k) {
		TwoThreeNode t = k;
		while (t != null) // a gyökérig felfelé haladva javítjuk a kulcsokat
		{
			fixKulcs(t);
			t = t.getParent();
		}
	}

	/**
	 * Az egy gyerekes k csúcsot testvérével összevonja, vagy a testvér átad neki egy gyereket.
	 *
	 * @param k az egy gyerekes csúcs
	 * @return a fa gyökere
	 */
	private TwoThreeNode osszevonAtad(TwoThreeNode k) {
		// újraszámolja a pozíciókat az animációhoz
		calcNodePositions();
		// Only one-child nodes are repaired. A one-child root is kept while its child is a leaf,
		// since that is how a single value is stored. Otherwise the child becomes the root and the
		// height shrinks.
		switch (k.getNodeType()) {
			case 0 : // levél
				throw new UnsupportedOperationException("Not supported yet.");
			case 1 : // szülő
				if (k.getParent() == null) // k a gyökér.
				{
					if (k.getAdat1().isLeaf()) // ha a gyökér egyetlen gyereke levél, akkor semmit se kell csinálni.
						return k;
					algoView.append("Cs\u00f6kken a fa magass\u00e1ga.\n");
					waitStep();
					treeNodes.remove(k);
					k.getAdat1().setParent(null);
					return k.getAdat1();
				}
				// szülők vizsgálata
				if (k.getParent().getAdat1() == k) // bal oldali gyerek
				{
					TwoThreeNode jobbTestver = k.getParent().getAdat2();
					// ha a jobb oldali testvérnek 3 gyereke van, átad egyet k-nak
					if (jobbTestver.getNodeType() == 3)
					{
						algoView.append("Jobb oldali testv\u00e9re \u00e1tad.\n");
						anim_osszevon(k, jobbTestver.getAdat1());
						k.setNodeType(2); // 2 gyereke lett
						k.setAdat2(jobbTestver.getAdat1());
						k.getAdat2().setParent(k);
						k.setK1(keresMinK(k.getAdat2()));
						jobbTestver.setNodeType(2); // 2 gyereke maradt
						jobbTestver.setAdat1(jobbTestver.getAdat2());
						jobbTestver.setAdat2(jobbTestver.getAdat3());
						jobbTestver.setK1(keresMinK(jobbTestver.getAdat2()));
						algoView.append("Sz\u00fcl\u0151k kulcsainak helyre\u00e1ll\u00edt\u00e1sa.\n");
						helyreallitSzuloKulcs(k.getParent());
						return tree;
					}
					// Jobb oldali testvérének 2 gyereke van, összevonjuk vele.
					algoView.append("Jobb oldali testv\u00e9r\u00e9vel \u00f6sszevonjuk.\n");
					// A two-child sibling takes k's only child as its new first child, and k is
					// removed. The parent has then lost a child and may need repair in turn, which
					// recurses upward.
					anim_osszevon(k, jobbTestver);
					jobbTestver.setNodeType(3); // 3 gyereke lett
					jobbTestver.setK2(jobbTestver.getK1());
					jobbTestver.setAdat3(jobbTestver.getAdat2());
					jobbTestver.setAdat2(jobbTestver.getAdat1());
					jobbTestver.setK1(keresMinK(jobbTestver.getAdat2()));
					jobbTestver.setAdat1(k.getAdat1());
					jobbTestver.getAdat1().setParent(jobbTestver);
					treeNodes.remove(k);
					TwoThreeNode szulo = k.getParent();
					// ha a szülőnek csak egy gyereke maradt, tovább kell vizsgálni
					switch (szulo.getNodeType()) {
						case 2 : // egy gyereke maradt
							szulo.setNodeType(1);
							szulo.setAdat1(jobbTestver);
							szulo.setK1(keresMinK(jobbTestver));
							algoView.append("A sz\u00fcl\u0151nek csak 1 gyermeke van, tov\u00e1bbi vizsg\u00e1lat sz\u00fcks\u00e9ges.\n");
							return osszevonAtad(szulo);
						case 3 : // 2 darab gyereke maradt a szülőnek
							szulo.setNodeType(2);
							szulo.setAdat1(jobbTestver);
							szulo.setK1(keresMinK(jobbTestver));
							szulo.setAdat2(szulo.getAdat3());
							szulo.setK2(keresMinK(szulo.getAdat2()));
							algoView.append("Sz\u00fcl\u0151k kulcsainak helyre\u00e1ll\u00edt\u00e1sa.\n");
							helyreallitSzuloKulcs(k.getParent());
							return tree;
					}
				} else
				{
					if (k.getParent().getAdat2() == k) // középső gyerek
					{
						// Order of attempts: take from the left sibling first, then from the right
						// sibling if the parent has one, and otherwise merge with the left
						// sibling.
						if (k.getParent().getAdat1().getNodeType() == 3) // bal testvére elég nagy
						{
							algoView.append("Bal oldali testv\u00e9re \u00e1tad.\n");
							TwoThreeNode balTestver = k.getParent().getAdat1();
							anim_osszevon(balTestver.getAdat3(), k);
							balTestver.setNodeType(2);
							k.setNodeType(2);
							k.setAdat2(k.getAdat1());
							k.setAdat1(balTestver.getAdat3());
							balTestver.getAdat3().setParent(k);
							k.setK1(keresMinK(k.getAdat2()));
							algoView.append("Sz\u00fcl\u0151k kulcsainak helyre\u00e1ll\u00edt\u00e1sa.\n");
							helyreallitSzuloKulcs(k.getParent());
							return tree;
						} else if ((k.getParent().getNodeType() == 3) && (k.getParent().getAdat3().getNodeType() == 3))
						// van jobb testvére, és annak 3 gyereke van
						{
							algoView.append("Jobb oldali testv\u00e9re \u00e1tad.\n");
							TwoThreeNode jobbTestver = k.getParent().getAdat3();
							anim_osszevon(k, jobbTestver.getAdat1());
							jobbTestver.setNodeType(2);
							k.setNodeType(2);
							k.setAdat2(jobbTestver.getAdat1());
							k.getAdat2().setParent(k);
							k.setK1(keresMinK(k.getAdat2()));
							// a testvérnek 2 gyereke maradt.
							jobbTestver.setAdat1(jobbTestver.getAdat2());
							jobbTestver.setAdat2(jobbTestver.getAdat3());
							jobbTestver.setK1(keresMinK(jobbTestver.getAdat2()));
							algoView.append("Sz\u00fcl\u0151k kulcsainak helyre\u00e1ll\u00edt\u00e1sa.\n");
							helyreallitSzuloKulcs(k.getParent());
							return tree;
						}
						// a testvérek nem tudnak átadni, összevonjuk a bal oldali testvérrel.
						algoView.append("Bal oldali testv\u00e9r\u00e9vel \u00f6sszevonjuk.\n");
						TwoThreeNode balTestver = k.getParent().getAdat1();
						anim_osszevon(balTestver, k);
						balTestver.setNodeType(3);
						balTestver.setAdat3(k.getAdat1());
						balTestver.getAdat3().setParent(balTestver);
						balTestver.setK2(keresMinK(balTestver.getAdat3()));
						treeNodes.remove(k);
						TwoThreeNode szulo = k.getParent();
						// ha a szülőnek csak egy gyereke maradt, tovább kell vizsgálni
						switch (szulo.getNodeType()) {
							case 2 : // egy gyereke maradt
								szulo.setNodeType(1);
								szulo.setAdat1(balTestver);
								szulo.setK1(keresMinK(balTestver));
								algoView.append("A sz\u00fcl\u0151nek csak 1 gyermeke van, tov\u00e1bbi vizsg\u00e1lat sz\u00fcks\u00e9ges.\n");
								return osszevonAtad(szulo);
							case 3 : // 2 darab gyereke maradt a szülőnek
								szulo.setNodeType(2);
								szulo.setAdat2(szulo.getAdat3());
								szulo.setK2(keresMinK(szulo.getAdat2()));
								algoView.append("Sz\u00fcl\u0151k kulcsainak helyre\u00e1ll\u00edt\u00e1sa.\n");
								helyreallitSzuloKulcs(k.getParent());
								return tree;
						}
					} else
					{
						if (k.getParent().getAdat3() == k) // jobb oldali gyerek
						{
							// a szülőnek 3 gyereke van.
							TwoThreeNode balTestver = k.getParent().getAdat2();
							if (balTestver.getNodeType() == 3) // bal testvére elég nagy
							{
								algoView.append("Bal oldali testv\u00e9re \u00e1tad.\n");
								anim_osszevon(balTestver.getAdat3(), k);
								k.setNodeType(2);
								k.setAdat2(k.getAdat1());
								k.setK2(keresMinK(k.getAdat2()));
								k.setAdat1(balTestver.getAdat3());
								k.getAdat1().setParent(k);
								balTestver.setNodeType(2);
								algoView.append("Sz\u00fcl\u0151k kulcsainak helyre\u00e1ll\u00edt\u00e1sa.\n");
								helyreallitSzuloKulcs(k.getParent());
								break;
							}
							// bal oldali testvérének 2 gyereke van, összevonjuk vele.
							algoView.append("Bal oldali testv\u00e9r\u00e9vel \u00f6sszevonjuk.\n");
							anim_osszevon(balTestver, k);
							balTestver.setNodeType(3); // 3 gyereke lett
							balTestver.setAdat3(k.getAdat1());
							balTestver.getAdat3().setParent(balTestver);
							balTestver.setK2(keresMinK(balTestver.getAdat3()));
							treeNodes.remove(k);
							TwoThreeNode szulo = k.getParent();
							// a szülőnek 2 gyereke maradt.
							szulo.setNodeType(2);
							algoView.append("Sz\u00fcl\u0151k kulcsainak helyre\u00e1ll\u00edt\u00e1sa.\n");
							helyreallitSzuloKulcs(k.getParent());
							return tree;
						}
					}
				}
			case 2 :
			case 3 :
				break;
		}
		return tree;
	}

	/**
	 * Removes leaf k from its parent. A one-child parent of a leaf is the root holding the only
	 * value, so the tree becomes empty.
	 */
	private TwoThreeNode torolLevel(TwoThreeNode k) {
		TwoThreeNode t = k.getParent();
		switch (t.getNodeType()) {
			case 1 :
				// Üres lett a fa
				algoView.append("A fa ki\u00fcr\u00fclt.\n");
				treeNodes.clear();
				return null;
			case 2 :
				// 1 gyerekes lett a szülő, vizsgálatot igényel
				algoView.append("A sz\u00fcl\u0151nek csak 1 gyermeke maradt, tov\u00e1bbi vizsg\u00e1lat sz\u00fcks\u00e9ges.\n");
				t.setNodeType(1);
				// The remaining leaf ends up first, and K1 holds its key, as a one-child node keys
				// by its only child. osszevonAtad then repairs the shortage.
				if (t.getAdat1() == k)
					t.setAdat1(t.getAdat2()); // mert k volt a 1.gyerek
				else if (t.getAdat2() == k)
				{
					t.setK1(t.getAdat1().getK1()); // mert k volt a 2.gyerek
				}
				treeNodes.remove(k);
				return osszevonAtad(t);

			case 3 :
				// 2 gyerekes marad a szülő
				algoView.append("A sz\u00fcl\u0151nek 2 gyermeke maradt.\n");
				t.setNodeType(2);
				// Removing the first child shifts the others left, so this node's minimum changes
				// and keys up to the root need fixing.
				if (t.getAdat1() == k) // első gyerek törlése
				{
					t.setAdat1(t.getAdat2());
					t.setAdat2(t.getAdat3());
					t.setK1(t.getK2());
					algoView.append("Sz\u00fcl\u0151k kulcsainak helyre\u00e1ll\u00edt\u00e1sa.\n");
					helyreallitSzuloKulcs(t);
				} else if (t.getAdat2() == k) // 2.gyerek törlése
				{
					t.setAdat2(t.getAdat3());
					t.setK1(keresMinK(t.getAdat2()));
				} else if (t.getAdat3() == k) // 3.gyerek törlése
				{
				}
				treeNodes.remove(k);
				return tree;
		}
		return tree;
	}

	@Override
	protected void torolFunction(int k) {
		// megkeressük a törlendő levelet
		TwoThreeNode t = tree;
		floatingnode = new TwoThreeNode(k);
		while ((t != null) && !t.isLeaf()) {
			anim_osszehasonlit(floatingnode, t);
			switch (t.getNodeType()) {
				case 1 :
					t = t.getAdat1();
					break;
				case 2 :
					if (floatingnode.getK1() < t.getK1()) {
						t = t.getAdat1();
					} else
						t = t.getAdat2();
					break;
				case 3 :
					if (floatingnode.getK1() < t.getK1()) {
						t = t.getAdat1();
					} else if ((floatingnode.getK1() >= t.getK1()) && (floatingnode.getK1() < t.getK2())) {
						t = t.getAdat2();
					} else if (floatingnode.getK1() >= t.getK2())
						t = t.getAdat3();
			}
		}
		// A keresési út egy levélnél ér véget,
		// azt meg kell nézni, hogy tényleg ez-e az, amit keresünk.
		if (t == null) // csak üres fa esetén nincs gyökér.
		{
			algoView.append("A keresett \u00e9rt\u00e9k nem tal\u00e1lhat\u00f3 a f\u00e1ban.\n");
		} else {
			anim_moveto(floatingnode, t); // végigvágtatunk az úton
			if (t.getK1() != floatingnode.getK1()) {
				algoView.append("A keresett \u00e9rt\u00e9k nem tal\u00e1lhat\u00f3 a f\u00e1ban.\n");
			} else {
				algoView.append("Tal\u00e1lat!\n");
				// The marker is removed before restructuring, so it is not drawn while the
				// deletion runs.
				floatingnode = null;
				tree = torolLevel(t);
			}
		}
		floatingnode = null;
		graphView.repaint();
	}

	@Override
	protected void keresMinFunction() {
		// The highlight follows first children down to the smallest leaf. An empty tree leaves
		// nothing highlighted.
		TwoThreeNode p = tree;
		highlighted = p;
		if (tree == null)
			return;
		while (!p.isLeaf()) {
			waitStep();
			p = p.getAdat1();
			highlighted = p;
		}
	}

	@Override
	protected void keresMaxFunction() {
		TwoThreeNode p = tree;
		highlighted = p;
		if (tree == null)
			return;
		while (!p.isLeaf()) {
			waitStep();
			// Taking the last child on each level leads to the largest leaf.
			switch (p.getNodeType()) {
				case 1 : // szülő
					p = p.getAdat1();
					break;
				case 2 : // szülő
					p = p.getAdat2();
					break;
				case 3 : // szülő
					p = p.getAdat3();
					break;
			}
			highlighted = p;
		}
	}
}
