/*
 * Tests the three search trees directly, without the main window, with an IFelulet stub whose
 * methods do nothing. Each tree is built from a parenthesized form, and then an operation is
 * started. The test either steps it with moveLeaves and nextAnimeStep, or skips it with skipAnime,
 * until fa.worker reports done. The result is then checked three ways: the parenthesized form and
 * log text are compared, and the structure is walked recursively. The walk checks parent pointers,
 * membership in treeNodes, key order and, by tree type, AVL balance or equal 2-3 leaf depth with
 * correct separator keys.
 */
package velvedor.trees;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import velvedor.IFelulet;
import velvedor.nodes.BinTreeNode;
import velvedor.nodes.TwoThreeNode;

/**
 * A három keresőfa szabályai: törlés, forgatások, vágás és összevonás, a zárójelezett alak és a
 * hibaágak. A műveletek a saját háttérszálukon futnak; a teszt lépteti vagy átugorja őket.
 */
@Timeout(60)
class KeresofaTest {

    /** A felület gombjainak tiltását a tesztek nem figyelik. */
    private static final IFelulet FELULET = new IFelulet() {
        // All four tool and animation switches are empty, so the trees run with no window
        // attached.
        public void disableTools() {
        }

        public void enableTools() {
        }

        public void disableAnim() {
        }

        public void enableAnim() {
        }
    };

    private static <T extends Keresofa> T fa(T fa, String zalak) {
        // getAlgoPanel is called before building, as before every build or fill in these tests;
        // its return value is not used.
        fa.getAlgoPanel();
        fa.felepitZarojelezettbol(zalak);
        return fa;
    }

    /** Elindítja a műveletet, és amíg fut, a lépés gombot nyomja, a csúcsokat pedig mozgatja. */
    private static String lepesenkent(Keresofa fa, Runnable muvelet) throws Exception {
        // The operation is started first. The loop then moves nodes and advances one animation
        // step every 2 ms until the worker is done, and the log text from algoView is returned.
        muvelet.run();
        while (!fa.worker.isDone()) {
            fa.moveLeaves();
            fa.nextAnimeStep();
            Thread.sleep(2);
        }
        // Called once isDone is true, handing the worker's outcome to the test thread.
        fa.worker.get();
        return fa.algoView.getText();
    }

    private static void atugorva(Keresofa fa, Runnable muvelet) throws Exception {
        muvelet.run();
        while (!fa.worker.isDone()) {
            // skipAnime is repeated because the worker may reach its next animation point after an
            // earlier skip was issued.
            fa.skipAnime();
            Thread.sleep(2);
        }
        fa.worker.get();
    }

    private static String alak(Keresofa fa) {
        // Collapses whitespace and trims, so forms compare independently of spacing.
        return fa.getZarojelezettAlak().replaceAll("\\s+", " ").trim();
    }

    /** A bináris fa rendezett, a szülő-mutatók helyesek, és minden csúcsa a rajzolt listában van. */
    private static int ellenorizBinaris(BinaryTree fa, BinTreeNode t, BinTreeNode szulo, List<Integer> kulcsok) {
        // An empty subtree has height 0, so a leaf returns 1.
        if (t == null) {
            return 0;
        }
        assertSame(szulo, t.getParent(), "szülő-mutató: " + t.getKulcs());
        assertTrue(fa.treeNodes.contains(t));
        int bal = ellenorizBinaris(fa, t.getLeftChild(), t, kulcsok);
        // Keys are added in in-order order, so a correct search tree yields a strictly increasing
        // list.
        kulcsok.add(t.getKulcs());
        int jobb = ellenorizBinaris(fa, t.getRightChild(), t, kulcsok);
        // Only AVLTree gets the balance check; for each node, the subtree heights may differ by at
        // most one.
        if (fa instanceof AVLTree) {
            assertTrue(Math.abs(bal - jobb) <= 1, "kiegyensúlyozatlan: " + t.getKulcs());
        }
        return 1 + Math.max(bal, jobb);
    }

    private static List<Integer> ellenoriz(BinaryTree fa) {
        List<Integer> kulcsok = new ArrayList<>();
        // The root's expected parent is null.
        ellenorizBinaris(fa, fa.tree, null, kulcsok);
        // The drawn-node list must hold exactly the tree's nodes, with no leftovers from deleted
        // nodes.
        assertEquals(kulcsok.size(), fa.treeNodes.size(), "a rajzolt csúcsok száma");
        assertEquals(new ArrayList<>(new TreeSet<>(kulcsok)), kulcsok, "rendezettség");
        return kulcsok;
    }

    /**
     * A 2-3 fa szerkezete: a levelek egy mélységben, a gyökér kivételével 2 vagy 3 gyerek, K1 a
     * második, K2 a harmadik részfa legkisebb levele, a szülő-mutatók helyesek.
     */
    private static int ellenorizKetharom(TwoThreeTree fa, TwoThreeNode t, TwoThreeNode szulo, List<Integer> levelek) {
        assertSame(szulo, t.getParent(), "szülő-mutató");
        assertTrue(fa.treeNodes.contains(t));
        // A leaf stands for one key, held in K1, and counts as height 1.
        if (t.isLeaf()) {
            levelek.add(t.getK1());
            return 1;
        }
        TwoThreeNode[] gyerekek = {t.getAdat1(), t.getAdat2(), t.getAdat3()};
        // The node type is used as the child count. An internal node with fewer than two children
        // is allowed only as a root whose only child is a leaf, as in "( 5 )".
        int db = t.getNodeType();
        assertTrue(db >= 2 || (szulo == null && t.getAdat1().isLeaf()), "egygyerekes belső csúcs");
        int magassag = ellenorizKetharom(fa, gyerekek[0], t, levelek);
        for (int i = 1; i < db; i++) {
            // The index of the first leaf that child i will add. For "( ( 10 20 ) ( 30 40 50 ) )",
            // the second child's first leaf is 30, so the root's K1 must be 30.
            int elso = levelek.size();
            // Every child must have the first child's height, so all leaves sit at one depth.
            assertEquals(magassag, ellenorizKetharom(fa, gyerekek[i], t, levelek), "levelek mélysége");
            assertEquals((int) levelek.get(elso), i == 1 ? t.getK1() : t.getK2(), "elválasztó kulcs");
        }
        return magassag + 1;
    }

    private static List<Integer> ellenoriz(TwoThreeTree fa) {
        List<Integer> levelek = new ArrayList<>();
        // An empty tree passes with an empty key list.
        if (fa.tree != null) {
            ellenorizKetharom(fa, fa.tree, null, levelek);
        }
        assertEquals(csucsszam(fa.tree), fa.treeNodes.size(), "a rajzolt csúcsok száma");
        assertEquals(new ArrayList<>(new TreeSet<>(levelek)), levelek, "rendezettség");
        return levelek;
    }

    private static int csucsszam(TwoThreeNode t) {
        // Null counts 0 and a leaf counts 1. An internal node counts itself plus the children its
        // type says it has, so "( 10 20 )" has 3 nodes.
        if (t == null || t.isLeaf()) {
            return t == null ? 0 : 1;
        }
        int db = 1 + csucsszam(t.getAdat1());
        db += t.getNodeType() >= 2 ? csucsszam(t.getAdat2()) : 0;
        return db + (t.getNodeType() == 3 ? csucsszam(t.getAdat3()) : 0);
    }

    private static BinTreeNode csucs(BinaryTree fa, int k) {
        BinTreeNode t = fa.tree;
        // Walks down by comparison from the root; the key must be present in the tree.
        while (t.getKulcs() != k) {
            t = k < t.getKulcs() ? t.getLeftChild() : t.getRightChild();
        }
        return t;
    }

    // ----- Bináris keresőfa -----

    @Test
    void binarisTorlesLevelEgyGyerekKetGyerekGyoker() throws Exception {
        BinaryTree fa = fa(new BinaryTree(FELULET, 1), "( ( 10 ) 20 ( ( 25 ) 27 ) ) 30 ( 40 ( 50 ) )");
        // The rows run in order on one tree, each deleting from the previous row's result. The
        // first row deletes 20, which has two children, so its successor 25 takes its place, and
        // the last row empties the tree.
        String[][] esetek = {
            {"20", "( ( 10 ) 25 ( 27 ) ) 30 ( 40 ( 50 ) )", "rákövetkezőjét felhozzuk"},
            {"10", "( 25 ( 27 ) ) 30 ( 40 ( 50 ) )", ""},
            {"40", "( 25 ( 27 ) ) 30 ( 50 )", ""},
            {"30", "( 25 ( 27 ) ) 50", "50 lesz az új gyökér."},
            {"50", "25 ( 27 )", "25 lesz az új gyökér."},
            {"25", "27", "27 lesz az új gyökér."},
            {"27", "", "A fa üres lett."},
        };
        for (String[] eset : esetek) {
            String naplo = lepesenkent(fa, () -> fa.torol(Integer.parseInt(eset[0])));
            assertEquals(eset[1], alak(fa), "törölve: " + eset[0]);
            assertTrue(naplo.contains(eset[2]), naplo);
            ellenoriz(fa);
        }
    }

    @Test
    void elozoEsKovetkezo() {
        BinaryTree fa = fa(new BinaryTree(FELULET, 1), "( ( 10 ) 20 ( 25 ) ) 30 ( 40 )");
        // Successor and predecessor follow in-order order. For the largest key 40 there is no
        // successor, and for the smallest key 10 there is no predecessor, so both give null.
        assertEquals(25, fa.Kovetkezo(csucs(fa, 20)).getKulcs());
        assertEquals(30, fa.Kovetkezo(csucs(fa, 25)).getKulcs());
        assertNull(fa.Kovetkezo(csucs(fa, 40)));
        assertEquals(25, fa.Elozo(csucs(fa, 30)).getKulcs());
        assertEquals(30, fa.Elozo(csucs(fa, 40)).getKulcs());
        assertNull(fa.Elozo(csucs(fa, 10)));
    }

    // ----- AVL-fa -----

    @Test
    void avlBeszurasNegyForgatas() throws Exception {
        // One case each for a single left rotation, a single right rotation, and the two
        // double-rotation cases, each on a freshly built tree.
        String[][] esetek = {
            {"( 10 ) 50 ( 60 ( 70 ) )", "80", "( 10 ) 50 ( ( 60 ) 70 ( 80 ) )", "Forgatás balra"},
            {"( 20 ) 30", "10", "( 10 ) 20 ( 30 )", "Forgatás jobbra"},
            {"( 10 ) 20 ( ( 30 ) 40 ( 50 ) )", "35", "( ( 10 ) 20 ) 30 ( ( 35 ) 40 ( 50 ) )", "2 forgatás kell"},
            {"( ( 20 ) 40 ) 50 ( 60 )", "30", "( ( 20 ) 30 ( 40 ) ) 50 ( 60 )", "2 forgatás kell"},
        };
        for (String[] eset : esetek) {
            AVLTree fa = fa(new AVLTree(FELULET, 1), eset[0]);
            String naplo = lepesenkent(fa, () -> fa.beszur(Integer.parseInt(eset[1])));
            assertEquals(eset[2], alak(fa), eset[0] + " + " + eset[1]);
            assertTrue(naplo.contains(eset[3]), naplo);
            ellenoriz(fa);
        }
    }

    @Test
    void avlTorlesUtanEgyensulyHelyreall() throws Exception {
        // A jobb gyerek egyensúlya 0: ezt csak törlés hozhatja létre.
        AVLTree fa = fa(new AVLTree(FELULET, 1), "( 10 ) 20 ( ( 25 ) 30 ( 35 ) )");
        // Deleting 10 leaves 20 two levels out of balance while its right child is balanced, and a
        // single left rotation at 20 makes 30 the root.
        lepesenkent(fa, () -> fa.torol(10));
        assertEquals("( 20 ( 25 ) ) 30 ( 35 )", alak(fa));
        ellenoriz(fa);

        // Fibonacci-fa: a törlés után két szinten is forgatni kell.
        AVLTree fib = fa(new AVLTree(FELULET, 1),
                "( ( ( ( 10 ) 20 ) 30 ( 40 ) ) 50 ( ( 60 ) 70 ) ) 80 ( ( ( 90 ) 100 ) 110 ( 120 ) )");
        String naplo = lepesenkent(fib, () -> fib.torol(120));
        assertEquals("( ( ( 10 ) 20 ) 30 ( 40 ) ) 50 ( ( ( 60 ) 70 ) 80 ( ( 90 ) 100 ( 110 ) ) )", alak(fib));
        // Counts how many times the phrase appears in the log: deleting 120 must rotate right
        // twice, once at 110 and once at the root 80.
        assertEquals(2, naplo.split("Forgatás jobbra").length - 1, naplo);
        ellenoriz(fib);
    }

    // ----- 2-3 fa -----

    @Test
    void ketharomBeszurasVagasEsGyokerNovekedes() throws Exception {
        TwoThreeTree fa = fa(new TwoThreeTree(FELULET, 1), "( 10 20 30 )");
        // Adding a fourth leaf under a root that already has three splits the root, and a new root
        // above the two halves increases the height.
        String naplo = lepesenkent(fa, () -> fa.beszur(40));
        assertEquals("( ( 10 20 ) ( 30 40 ) )", alak(fa));
        assertTrue(naplo.contains("A node-ot szét kell vágni.") && naplo.contains("Nőtt a fa magassága!"), naplo);
        ellenoriz(fa);

        // A levél szülőjének vágása a telített gyökeret is kettévágja.
        TwoThreeTree mely = fa(new TwoThreeTree(FELULET, 1), "( ( 10 20 30 ) ( 40 50 60 ) ( 70 80 90 ) )");
        // Inserting 5 splits the leftmost leaf parent; the root then has four children and is
        // split as well.
        lepesenkent(mely, () -> mely.beszur(5));
        assertEquals("( ( ( 5 10 ) ( 20 30 ) ) ( ( 40 50 60 ) ( 70 80 90 ) ) )", alak(mely));
        ellenoriz(mely);

        // Levélen a kulcsjavítás nem változtat.
        TwoThreeNode level = new TwoThreeNode(7);
        // On a leaf, fixKeys must leave K1 unchanged.
        level.fixKeys();
        assertEquals(7, level.getK1());
    }

    @Test
    void ketharomTorlesAtadasOsszevonasMagassagCsokken() throws Exception {
        // Each row starts from a fresh tree. The rows cover borrowing from the right sibling,
        // borrowing from the left sibling, merging with the left sibling, a drop in height when
        // the root is left with one child, and emptying the last leaf.
        String[][] esetek = {
            {"( ( 10 20 ) ( 30 40 50 ) )", "10", "( ( 20 30 ) ( 40 50 ) )", "Jobb oldali testvére átad."},
            {"( ( 10 20 30 ) ( 40 50 ) )", "50", "( ( 10 20 ) ( 30 40 ) )", "Bal oldali testvére átad."},
            {"( ( 10 20 ) ( 30 40 ) ( 50 60 ) )", "30", "( ( 10 20 40 ) ( 50 60 ) )", "Bal oldali testvérével összevonjuk."},
            {"( ( 10 20 ) ( 30 40 ) )", "10", "( 20 30 40 )", "Csökken a fa magassága."},
            {"( 5 )", "5", "", "A fa kiürült."},
        };
        for (String[] eset : esetek) {
            TwoThreeTree fa = fa(new TwoThreeTree(FELULET, 1), eset[0]);
            String naplo = lepesenkent(fa, () -> fa.torol(Integer.parseInt(eset[1])));
            assertEquals(eset[2], alak(fa), eset[0] + " - " + eset[1]);
            assertTrue(naplo.contains(eset[3]), naplo);
            ellenoriz(fa);
        }
    }

    @Test
    void ketharomMinimumMaximum() throws Exception {
        TwoThreeTree fa = fa(new TwoThreeTree(FELULET, 1), "( ( 10 20 ) ( 30 40 50 ) )");
        lepesenkent(fa, fa::keresMin);
        // After keresMin and keresMax the highlighted node is the leaf 10 and then the leaf 50; in
        // an empty tree nothing is highlighted.
        assertEquals(10, ((TwoThreeNode) fa.highlighted).getK1());
        lepesenkent(fa, fa::keresMax);
        assertEquals(50, ((TwoThreeNode) fa.highlighted).getK1());
        TwoThreeTree ures = fa(new TwoThreeTree(FELULET, 1), "");
        lepesenkent(ures, ures::keresMax);
        assertNull(ures.highlighted);
    }

    // ----- Közös szabályok -----

    @Test
    void zarojelezettAlakVisszaolvasva() {
        // Twelve distinct keys. Each pair's first tree gets them by fast insertion without
        // animation, and its form is rebuilt into the second tree. The two forms must match, and
        // the rebuilt tree must pass the structure checks with all 12 keys.
        int[] kulcsok = {50, 20, 80, 10, 30, 70, 90, 25, 5, 60, 95, 85};
        Keresofa[][] parok = {
            {new BinaryTree(FELULET, 1), new BinaryTree(FELULET, 1)},
            {new AVLTree(FELULET, 1), new AVLTree(FELULET, 1)},
            {new TwoThreeTree(FELULET, 1), new TwoThreeTree(FELULET, 1)},
        };
        for (Keresofa[] par : parok) {
            par[0].getAlgoPanel();
            for (int k : kulcsok) {
                par[0].beszurGyorsan(k);
            }
            fa(par[1], par[0].getZarojelezettAlak());
            assertEquals(alak(par[0]), alak(par[1]));
            if (par[1] instanceof TwoThreeTree) {
                assertEquals(12, ellenoriz((TwoThreeTree) par[1]).size());
            } else {
                assertEquals(12, ellenoriz((BinaryTree) par[1]).size());
            }
        }
    }

    @Test
    void ismetlodoEsHianyzoKulcs() throws Exception {
        BinaryTree binaris = fa(new BinaryTree(FELULET, 1), "( 10 ) 20");
        // A duplicate insert, a missing delete and a missing search are only logged, and the tree
        // keeps its form.
        assertTrue(lepesenkent(binaris, () -> binaris.beszur(10)).contains("10 már szerepel a fában."));
        assertTrue(lepesenkent(binaris, () -> binaris.torol(15)).contains("A kulcs nem szerepel a fában."));
        assertTrue(lepesenkent(binaris, () -> binaris.keres(15)).contains("nem található"));
        assertEquals("( 10 ) 20", alak(binaris));
        ellenoriz(binaris);

        TwoThreeTree ketharom = fa(new TwoThreeTree(FELULET, 1), "( 10 20 )");
        assertTrue(lepesenkent(ketharom, () -> ketharom.beszur(20)).contains("Már szerepel a fában."));
        assertTrue(lepesenkent(ketharom, () -> ketharom.torol(15)).contains("nem található"));
        assertTrue(lepesenkent(ketharom, () -> ketharom.keres(15)).contains("nem található"));
        assertTrue(lepesenkent(ketharom, () -> ketharom.keres(20)).contains("Találat!"));
        assertEquals("( 10 20 )", alak(ketharom));
        ellenoriz(ketharom);
    }

    @Test
    void masodikMuveletFutasKozbenFigyelmeztet() throws Exception {
        BinaryTree fa = fa(new BinaryTree(FELULET, 1), "( 10 ) 20");
        // Started without stepping, so the insertion is still running when the next requests
        // arrive.
        fa.beszur(15);
        // Each request made while an operation runs shows a modal warning titled after the
        // operation, so it is queued with invokeLater. After both warnings are closed, stepping
        // finishes only the insertion: 15 ends up right of 10.
        SwingUtilities.invokeLater(() -> fa.torol(10));
        figyelmeztetes("Törlés");
        SwingUtilities.invokeLater(() -> fa.bejar(1));
        figyelmeztetes("Bejárás");
        lepesenkent(fa, () -> { });
        assertEquals("( 10 ( 15 ) ) 20", alak(fa));
    }

    /** Megvárja a figyelmeztető ablakot, és az OK gombbal bezárja. */
    private static void figyelmeztetes(String cim) throws Exception {
        // Ten seconds in nanoseconds.
        long hatarido = System.nanoTime() + 10_000_000_000L;
        while (true) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && cim.equals(((JDialog) w).getTitle())) {
                    // The option pane is the first component of the dialog's content pane. Setting
                    // its value to OK closes the dialog and lets the blocked request return.
                    JOptionPane panel = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    assertTrue(String.valueOf(panel.getMessage()).startsWith("Egy művelet már folyamatban van!"));
                    SwingUtilities.invokeAndWait(() -> panel.setValue(JOptionPane.OK_OPTION));
                    return;
                }
            }
            assertTrue(System.nanoTime() < hatarido, "Nem jelent meg: " + cim);
            Thread.sleep(20);
        }
    }

    /** Véletlen beszúrások és törlések után mindhárom fa szerkezete ép marad. */
    @Test
    void veletlenMuveletekUtanEpFak() throws Exception {
        Keresofa[] fak = {new BinaryTree(FELULET, 1), new AVLTree(FELULET, 1), new TwoThreeTree(FELULET, 1)};
        for (Keresofa fa : fak) {
            // The generator is reseeded for each tree, so all three trees get the same 150
            // operations on keys 0 to 59.
            Random veletlen = new Random(7);
            TreeSet<Integer> vart = new TreeSet<>();
            fa.getAlgoPanel();
            for (int i = 0; i < 150; i++) {
                int k = veletlen.nextInt(60);
                // One draw in three is a delete, which may target an absent key. The others
                // insert, half of them with skipped animation and half fast; the TreeSet model
                // ignores duplicate inserts, as the trees do.
                if (veletlen.nextInt(3) == 0) {
                    atugorva(fa, () -> fa.torol(k));
                    vart.remove(k);
                } else {
                    if (veletlen.nextBoolean()) {
                        atugorva(fa, () -> fa.beszur(k));
                    } else {
                        fa.beszurGyorsan(k);
                    }
                    vart.add(k);
                }
                List<Integer> kulcsok = fa instanceof TwoThreeTree
                        ? ellenoriz((TwoThreeTree) fa) : ellenoriz((BinaryTree) fa);
                // After every operation, the checked key list must equal the model's sorted keys;
                // the failure message names the tree and the step.
                assertEquals(new ArrayList<>(vart), kulcsok, fa.getName() + ", lépés " + i);
            }
        }
    }
}
