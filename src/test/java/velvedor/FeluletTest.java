/*
 * Drives the running application through its Swing main window, as a user would. Each test starts
 * Felulet.main, finds the frame by its title, then presses buttons and menu items, sets the key
 * spinner, and reads back the log text area, dialog fields and the painted pixels of the drawing
 * panel. Swing work goes through edt, which runs on the event thread and waits. Waiting is done by
 * var, which polls until a value is neither null nor false. muvelet follows an operation from
 * start to end through the enabled state of the skip button, and every window is disposed after
 * each test.
 */
package velvedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * A program feladatai, ahogy a felhasználó eléri őket: a main által megnyitott ablak gombjai,
 * menüi és párbeszédablakai.
 */
@Timeout(60)
class FeluletTest {

    /**
     * Every tree type's frame title ends with this text, so frame lookup, the title checks and the
     * about-dialog check all compare against it.
     */
    private static final String CIM = "Keresőfák és nevezetes algoritmusaik";
    /**
     * Both texts are matched by gomb against a button's text or tooltip.
     */
    private static final String LEPES = "Következő lépés.";
    private static final String ATUGRAS = "Animáció befejezése";
    /**
     * Highlight colour that the pixel checks expect on the left edge of the current node.
     */
    private static final Color SARGA = Color.YELLOW;

    /**
     * JUnit gives each test a fresh temporary directory, and the save and open dialogs are pointed
     * into it.
     */
    @TempDir
    Path mappa;

    /**
     * Set once in inditas; every button, spinner, text area and panel lookup starts from this
     * frame's root pane or content pane.
     */
    private JFrame frame;
    /**
     * Text written to stderr while main started up, which the first test searches for a
     * missing-file message.
     */
    private String hibakimenet;

    @BeforeEach
    void inditas() throws Exception {
        // Kept so the finally block restores stderr even if startup or the frame lookup fails;
        // otherwise later output would keep going into this test's buffer.
        PrintStream eredeti = System.err;
        ByteArrayOutputStream hibak = new ByteArrayOutputStream();
        // Autoflush is on so every println reaches the buffer at once, and UTF-8 matches the
        // decoding done when the buffer is read.
        System.setErr(new PrintStream(hibak, true, "UTF-8"));
        try {
            Felulet.main(new String[0]);
            // main may show the frame later on the event thread, so windows are polled until a
            // showing JFrame whose title ends with CIM appears, or 10 seconds pass.
            frame = var(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JFrame && w.isShowing() && ((JFrame) w).getTitle().endsWith(CIM)) {
                        return (JFrame) w;
                    }
                }
                return null;
            }, "A főablak nem jelent meg.");
            // invokeAndWait returns only after the events queued before it have run, so startup
            // work still pending on the event thread finishes, and its stderr output is captured
            // before the stream is switched back.
            edt(() -> { });
        } finally {
            System.setErr(eredeti);
        }
        // Read only after stderr is restored, so nothing written from here on lands in the buffer.
        hibakimenet = hibak.toString("UTF-8");
    }

    @AfterEach
    void bezaras() throws Exception {
        // Disposes every window, dialogs left open included, on the event thread. Lookups filter
        // on isShowing, so the next test cannot match this test's frame or dialogs.
        edt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    // ----- Segédek -----

    private interface Futtathato {
        /**
         * Like Runnable, but allowed to throw checked exceptions, so test code can be passed
         * straight to edt.
         */
        void run() throws Exception;
    }

    private interface Feltetel<T> {
        /**
         * Value source for var: null or Boolean.FALSE means the condition does not hold yet; any
         * other value ends the wait and is returned.
         */
        T get() throws Exception;
    }

    /**
     * Runs r on the event thread and blocks until it returns; it must not be called from the event
     * thread itself. A checked exception thrown inside is kept in the one-element array and
     * rethrown here on the test thread. An Error such as a failed assertion is left to
     * invokeAndWait, which reports it as an InvocationTargetException.
     */
    private static void edt(Futtathato r) throws Exception {
        Exception[] hiba = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.run();
            } catch (Exception e) {
                hiba[0] = e;
            }
        });
        if (hiba[0] != null) {
            throw hiba[0];
        }
    }

    /**
     * Polls the condition on the calling thread every 20 ms and returns its first usable value. A
     * lookup that returns a JFrame yields that frame, and a boolean check yields TRUE.
     */
    private static <T> T var(Feltetel<T> feltetel, String uzenet) throws Exception {
        long hatarido = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        T ertek;
        while ((ertek = feltetel.get()) == null || Boolean.FALSE.equals(ertek)) {
            // The deadline is checked only after a failed poll, so a condition that holds on the
            // first call never fails. Once 10 seconds pass without success, the assertion fails
            // with the given message.
            assertTrue(System.nanoTime() < hatarido, uzenet);
            Thread.sleep(20);
        }
        return ertek;
    }

    /**
     * Depth-first collection of every descendant of the given type, with a parent listed before
     * its children and siblings in component order; the popup-menu test relies on this order. A
     * JMenu's items live in its popup rather than among its own components, so they are reached
     * through getMenuComponents.
     */
    private static <T extends Component> List<T> osszes(Container c, Class<T> tipus) {
        List<T> talalt = new ArrayList<>();
        Component[] gyerekek = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component gy : gyerekek) {
            if (tipus.isInstance(gy)) {
                talalt.add(tipus.cast(gy));
            }
            if (gy instanceof Container) {
                talalt.addAll(osszes((Container) gy, tipus));
            }
        }
        return talalt;
    }

    /** Gomb vagy menüpont a felirata vagy a súgószövege szerint. */
    private static AbstractButton gomb(Container hol, String nev) {
        // The first match in depth-first order wins. Icon-only toolbar buttons have no text, so
        // they are found by their tooltip. With no match, an AssertionError names the missing
        // label.
        for (AbstractButton b : osszes(hol, AbstractButton.class)) {
            if (nev.equals(b.getText()) || nev.equals(b.getToolTipText())) {
                return b;
            }
        }
        throw new AssertionError("Nincs ilyen gomb: " + nev);
    }

    private AbstractButton gomb(String nev) {
        // The root pane also holds the menu bar, so menu items are found here as well as toolbar
        // buttons.
        return gomb(frame.getRootPane(), nev);
    }

    private void kattint(String nev) throws Exception {
        AbstractButton b = gomb(nev);
        // doClick(0) clicks without the pressed-look delay; through edt the action runs and
        // returns before kattint does.
        edt(() -> b.doClick(0));
    }

    /** Olyan kattintás, amely modális ablakot nyit: nem várja meg, hogy bezáródjon. */
    private void kattintKesobb(AbstractButton b) {
        // A modal dialog opened by the action would keep invokeAndWait from returning until the
        // dialog closed, so the click is only queued. The caller then finds the dialog with
        // dialogus.
        SwingUtilities.invokeLater(() -> b.doClick(0));
    }

    /**
     * Waits for a showing JDialog with exactly this title that also passes the predicate. The
     * predicate tells apart dialogs that share a title, such as the save file chooser and the
     * overwrite question, which are both titled Mentés.
     */
    private JDialog dialogus(String cim, Predicate<JDialog> feltetel) throws Exception {
        return var(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && cim.equals(((JDialog) w).getTitle())
                        && feltetel.test((JDialog) w)) {
                    return (JDialog) w;
                }
            }
            return null;
        }, "Nem nyílt meg: " + cim);
    }

    private JDialog uzenet(String cim) throws Exception {
        // Message, confirm and warning dialogs are recognised by containing a JOptionPane.
        return dialogus(cim, d -> !osszes(d, JOptionPane.class).isEmpty());
    }

    private JFileChooser fajlvalaszto(String cim) throws Exception {
        // Returns the chooser inside the dialog, so the test can set a file and approve it on the
        // event thread.
        return osszes(dialogus(cim, d -> !osszes(d, JFileChooser.class).isEmpty()), JFileChooser.class).get(0);
    }

    private String naplo() throws Exception {
        String[] szoveg = new String[1];
        // The log is the first JTextArea in the content pane; it is read on the event thread, and
        // the array carries the text out of the lambda.
        edt(() -> szoveg[0] = osszes(frame.getContentPane(), JTextArea.class).get(0).getText());
        return szoveg[0];
    }

    private JComponent rajzlap() {
        // The drawing panel is the view of the first scroll pane whose view is not the log's text
        // area.
        for (JScrollPane p : osszes(frame.getContentPane(), JScrollPane.class)) {
            if (!(p.getViewport().getView() instanceof JTextArea)) {
                return (JComponent) p.getViewport().getView();
            }
        }
        throw new AssertionError("Nincs rajzlap.");
    }

    private BufferedImage kep() throws Exception {
        JComponent lap = rajzlap();
        // Paints the panel off-screen at its current size, so pixels can be read whether or not
        // the panel is visible. A panel of zero width or height makes the BufferedImage
        // constructor throw.
        BufferedImage kep = new BufferedImage(lap.getWidth(), lap.getHeight(), BufferedImage.TYPE_INT_RGB);
        edt(() -> {
            Graphics2D g = kep.createGraphics();
            lap.paint(g);
            g.dispose();
        });
        return kep;
    }

    private Color szin(int x, int y) throws Exception {
        // Coordinates are panel pixels; a point outside the image makes getRGB throw.
        return new Color(kep().getRGB(x, y));
    }

    /** Kivárja, hogy a csúcsok megálljanak: két egymás utáni rajz azonos. */
    private void megallt() throws Exception {
        // Two renderings 100 ms apart are compared by size and every pixel; var repeats the pair
        // until they match, which means the node animation has come to rest.
        var(() -> {
            BufferedImage elotte = kep();
            Thread.sleep(100);
            BufferedImage utana = kep();
            return elotte.getWidth() == utana.getWidth() && elotte.getHeight() == utana.getHeight()
                    && Arrays.equals(elotte.getRGB(0, 0, elotte.getWidth(), elotte.getHeight(), null, 0, elotte.getWidth()),
                            utana.getRGB(0, 0, utana.getWidth(), utana.getHeight(), null, 0, utana.getWidth()));
        }, "A csúcsok nem álltak meg.");
    }

    /** Kivárja, hogy az (x, y) középpontú csúcs bal széle a megadott színnel látsszon. */
    private void csucsSzine(int x, int y, Color vart) throws Exception {
        // Samples the pixel 10 to the left of the given centre: the node drawn at (90, 50) is read
        // at (80, 50).
        var(() -> szin(x - 10, y).equals(vart), "(" + x + ", " + y + ") nem " + vart);
    }

    private void kulcs(int k) throws Exception {
        // The first spinner in the content pane holds the key that Beszúr, Töröl and Keres use.
        JSpinner mezo = osszes(frame.getContentPane(), JSpinner.class).get(0);
        edt(() -> mezo.setValue(k));
    }

    /**
     * Megnyomja a gombot, és amíg a művelete fut (az átugrás gomb engedélyezett), a léptető gombot
     * nyomja; null léptetővel csak vár.
     */
    private void muvelet(AbstractButton indito, String lepteto) throws Exception {
        // The skip button is enabled only while an operation runs. Its enabled property going to
        // true and then away from true marks one whole operation.
        AbstractButton atugras = gomb(ATUGRAS);
        CountDownLatch kesz = new CountDownLatch(1);
        AtomicBoolean indult = new AtomicBoolean();
        // A change to true records the start. A later change away from true releases the latch,
        // while a false that comes before any start is ignored.
        PropertyChangeListener figyelo = e -> {
            if (Boolean.TRUE.equals(e.getNewValue())) {
                indult.set(true);
            } else if (indult.get()) {
                kesz.countDown();
            }
        };
        atugras.addPropertyChangeListener("enabled", figyelo);
        // A már futó művelethez a léptető gombot nyomjuk meg újra.
        indult.compareAndSet(false, atugras.isEnabled());
        try {
            // The click runs on the event thread; if the action enables the skip button, the
            // listener is called during the click.
            edt(() -> indito.doClick(0));
            long hatarido = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
            // Every 20 ms without an end, the stepper is clicked once more; the whole run has 20
            // seconds. With a null stepper, continuous animation has to finish the operation by
            // itself.
            while (!kesz.await(20, TimeUnit.MILLISECONDS)) {
                assertTrue(System.nanoTime() < hatarido, "A művelet nem ért véget.");
                if (lepteto != null) {
                    kattint(lepteto);
                }
            }
        } finally {
            // Removed in finally, so a failed run leaves no listener on the button for the test's
            // next operation.
            atugras.removePropertyChangeListener("enabled", figyelo);
        }
        // Lets events queued by the operation's end run before the caller reads the log or the
        // tree.
        edt(() -> { });
    }

    private void muvelet(String gombnev, String lepteto) throws Exception {
        muvelet(gomb(gombnev), lepteto);
    }

    /**
     * One key at a time, because the spinner holds a single value: set the key, insert it, skip
     * its animation.
     */
    private void beszur(int... kulcsok) throws Exception {
        for (int k : kulcsok) {
            kulcs(k);
            muvelet("Beszúr", ATUGRAS);
        }
    }

    private String zarojelezett() throws Exception {
        // Opens the dialog and reads its first text field, then closes it with OK. Runs of
        // whitespace are collapsed and the ends trimmed, so a form like " ( 30 )  50 " compares as
        // "( 30 ) 50".
        kattintKesobb(gomb("Zárójelezett alak előállítása"));
        JDialog d = uzenet("Zárójelezett alak");
        String alak = osszes(d, JTextField.class).get(0).getText();
        edt(() -> gomb(d, "OK").doClick(0));
        return alak.replaceAll("\\s+", " ").trim();
    }

    // ----- 1-16. feladat -----

    @Test
    void inditasUtanAFoablak() throws Exception {
        // The program starts with a binary search tree.
        assertEquals("Bináris Keresőfa - " + CIM, frame.getTitle());
        // Startup must not report on stderr that a file could not be found.
        assertFalse(hibakimenet.contains("Couldn't find file"), hibakimenet);
        JMenuBar menusor = frame.getJMenuBar();
        assertEquals(3, menusor.getMenuCount());
        assertEquals("Fájl", menusor.getMenu(0).getText());
        assertEquals(2, osszes(frame.getContentPane(), JToolBar.class).size());
        assertTrue(gomb("Beszúr").isEnabled());
        // Step and skip stay disabled while no operation runs, and the log starts empty.
        assertFalse(gomb(LEPES).isEnabled());
        assertFalse(gomb(ATUGRAS).isEnabled());
        assertEquals("", naplo());
    }

    @Test
    void ujFaFajtaSzerint() throws Exception {
        // Choosing the 2-3 tree changes the title and disables the in-order traversal and the
        // layout toggle; switching to the AVL tree enables both again.
        kattint("2-3 fa");
        assertEquals("2-3 fa - " + CIM, frame.getTitle());
        assertFalse(gomb("In-order").isEnabled());
        assertFalse(gomb("Fa csúcsainak elrendezése szimmetrikusan / szorosan.").isEnabled());
        assertTrue(gomb("Beszúr").isEnabled());
        kattint("AVL-fa");
        assertEquals("AVL-fa - " + CIM, frame.getTitle());
        assertTrue(gomb("In-order").isEnabled());
        assertTrue(gomb("Fa csúcsainak elrendezése szimmetrikusan / szorosan.").isEnabled());
    }

    @Test
    void beszurasEsIsmetlodoKulcs() throws Exception {
        // 30 is less than 50, so it becomes the left child. Inserting 30 again is only logged, and
        // the parenthesized form still shows two keys.
        beszur(50, 30);
        assertTrue(naplo().contains("30 beillesztése 50 bal gyerekének."), naplo());
        beszur(30);
        assertTrue(naplo().contains("30 már szerepel a fában."), naplo());
        assertEquals("( 30 ) 50", zarojelezett());
    }

    @Test
    void torlesEsHianyzoKulcs() throws Exception {
        beszur(50, 30, 70);
        kulcs(50);
        // Deleting the root 50 of ( 30 ) 50 ( 70 ) leaves 70 as the root; 99 is not present and
        // only triggers the log message.
        muvelet("Töröl", ATUGRAS);
        assertEquals("( 30 ) 70", zarojelezett());
        kulcs(99);
        muvelet("Töröl", ATUGRAS);
        assertTrue(naplo().contains("A kulcs nem szerepel a fában."), naplo());
    }

    @Test
    void keresesTalalatEsHiany() throws Exception {
        beszur(50, 30);
        // The spinner still holds 30 from the last insertion, so this search finds it; 40 then
        // misses.
        muvelet("Keres", ATUGRAS);
        assertTrue(naplo().endsWith("Találat!"), naplo());
        kulcs(40);
        muvelet("Keres", ATUGRAS);
        assertTrue(naplo().contains("nem található"), naplo());
    }

    @Test
    void minimumEsMaximumUtja() throws Exception {
        // Szimmetrikus elrendezés: 50 (90, 50), 30 (45, 100), 70 (135, 100), 20 (22, 150).
        beszur(50, 30, 70, 20);
        // Minimum starts by highlighting the root at (90, 50); one step moves to 30 at (45, 100),
        // and running the rest ends on 20 at (22, 150).
        kattint("Minimum");
        csucsSzine(90, 50, SARGA);
        kattint(LEPES);
        csucsSzine(45, 100, SARGA);
        // The step button starts nothing new here: it serves as both starter and stepper of the
        // running Minimum, which the already-enabled skip button marks as started.
        muvelet(gomb(LEPES), LEPES);
        csucsSzine(22, 150, SARGA);
        // Maximum walks from the root to 70, the rightmost node, at (135, 100).
        kattint("Maximum");
        csucsSzine(90, 50, SARGA);
        muvelet(gomb(LEPES), LEPES);
        csucsSzine(135, 100, SARGA);
    }

    @Test
    void bejarasok() throws Exception {
        beszur(50, 30, 70, 20);
        muvelet("Pre-order", ATUGRAS);
        // The log is compared whole, so each traversal replaces the previous log text. Pre-order
        // visits 50 30 20 70, and post-order visits 20 30 70 50.
        assertEquals("Pre-order bejárás:\n50 30 20 70 ", naplo());
        muvelet("Post-order", ATUGRAS);
        assertEquals("Post-order bejárás:\n20 30 70 50 ", naplo());
        // In-order is stepped. Before any step, the log shows only the smallest key, 20, and its
        // node at (22, 150) is highlighted.
        kattint("In-order");
        var(() -> naplo().equals("In-order bejárás:\n20 "), "Az első kulcs nem jelent meg.");
        csucsSzine(22, 150, SARGA);
        muvelet(gomb(LEPES), LEPES);
        assertEquals("In-order bejárás:\n20 30 50 70 ", naplo());
    }

    @Test
    void veletlenKulcs() throws Exception {
        JSpinner mezo = osszes(frame.getContentPane(), JSpinner.class).get(0);
        Set<Integer> ertekek = new HashSet<>();
        // Thirty draws must all lie within 0 to 200 inclusive, and at least two distinct values
        // must appear.
        for (int i = 0; i < 30; i++) {
            kattint("Véletlen érték választása.");
            int ertek = (Integer) mezo.getValue();
            assertTrue(ertek >= 0 && ertek <= 200, "tartományon kívül: " + ertek);
            ertekek.add(ertek);
        }
        assertTrue(ertekek.size() > 1, "mindig ugyanaz: " + ertekek);
    }

    @Test
    void feltoltesVeletlenErtekekkelAvlFaban() throws Exception {
        kattint("AVL-fa");
        kattint("Feltöltés véletlen értékekkel");
        // The random fill's parenthesized form is split on single spaces into tokens. avlMagassag
        // fails if any node is out of balance and collects the keys in in-order order.
        Deque<String> tokenek = new ArrayDeque<>(Arrays.asList(zarojelezett().split(" ")));
        List<Integer> kulcsok = new ArrayList<>();
        avlMagassag(tokenek, kulcsok);
        assertTrue(kulcsok.size() >= 1 && kulcsok.size() <= 10, kulcsok.toString());
        // TreeSet sorts and drops duplicates, so this equality also proves that no key occurs
        // twice.
        List<Integer> rendezve = new ArrayList<>(new TreeSet<>(kulcsok));
        assertEquals(rendezve, kulcsok);
    }

    /** A zárójelezett alakból olvasott részfa magassága; kiegyensúlyozatlan csúcsnál elbukik. */
    private static int avlMagassag(Deque<String> tokenek, List<Integer> kulcsok) {
        int bal = 0;
        int jobb = 0;
        // A leading "(" opens the left subtree. The first pop removes it, and the second removes
        // the matching ")" after the recursive call has consumed the subtree.
        if ("(".equals(tokenek.peek())) {
            tokenek.pop();
            bal = avlMagassag(tokenek, kulcsok);
            tokenek.pop();
        }
        // The node's own key follows the optional left part; for "( 30 ) 50", 30 is read in the
        // recursive call first, then 50 here.
        kulcsok.add(Integer.parseInt(tokenek.pop()));
        if ("(".equals(tokenek.peek())) {
            tokenek.pop();
            jobb = avlMagassag(tokenek, kulcsok);
            tokenek.pop();
        }
        // Checked after both subtrees are read. For "( 30 ) 50" the heights are 1 and 0, which
        // passes, and 2 is returned.
        assertTrue(Math.abs(bal - jobb) <= 1, "kiegyensúlyozatlan: " + kulcsok);
        return 1 + Math.max(bal, jobb);
    }

    @Test
    void zarojelezettAlakParbeszedablakban() throws Exception {
        beszur(50, 30, 70, 60);
        // 60 lies between 50 and 70, so it becomes the left child of 70.
        assertEquals("( 30 ) 50 ( ( 60 ) 70 )", zarojelezett());
    }

    @Test
    void mentesKiterjesztesselEsFeluliraskorKerdez() throws Exception {
        beszur(50, 30);
        // The name is given without an extension, so the check expects fa.binary: the binary
        // tree's extension is appended. The file holds the form with a leading space and a line
        // separator.
        kattintKesobb(gomb("Mentés"));
        JFileChooser valaszto = fajlvalaszto("Mentés");
        edt(() -> {
            valaszto.setSelectedFile(new File(mappa.toFile(), "fa"));
            valaszto.approveSelection();
        });
        Path fajl = mappa.resolve("fa.binary");
        var(() -> Files.exists(fajl), "Nem jött létre a fájl.");
        // The file can appear before the save action has returned; this empty task gives the event
        // thread a turn to finish the save before the file is read.
        edt(() -> { });
        assertEquals(" ( 30 ) 50" + System.lineSeparator(), Files.readString(fajl, StandardCharsets.UTF_8));

        beszur(70);
        kattintKesobb(gomb("Mentés"));
        JFileChooser ujra = fajlvalaszto("Mentés");
        edt(() -> ujra.setSelectedFile(fajl.toFile()));
        // Approving an existing file opens a modal overwrite question, so the approval is queued
        // rather than run through edt.
        SwingUtilities.invokeLater(ujra::approveSelection);
        JDialog kerdes = uzenet("Mentés");
        // Answering Nem keeps the chooser open and the file unchanged; approving again and
        // answering Igen rewrites it with 70 included.
        edt(() -> gomb(kerdes, "Nem").doClick(0));
        assertTrue(ujra.isShowing(), "A „Nem” után a választó nyitva marad.");
        assertEquals(" ( 30 ) 50" + System.lineSeparator(), Files.readString(fajl, StandardCharsets.UTF_8));
        SwingUtilities.invokeLater(ujra::approveSelection);
        JDialog masodik = uzenet("Mentés");
        edt(() -> gomb(masodik, "Igen").doClick(0));
        var(() -> Files.readString(fajl, StandardCharsets.UTF_8).contains("70"), "Nem íródott felül.");
    }

    @Test
    void megnyitasAKiterjesztesSzerintiFaba() throws Exception {
        // Each file is written with surrounding spaces and a newline. Its extension selects the
        // tree type, which the title then shows.
        String[][] esetek = {
            {"fa.avl", "( 10 ) 20 ( 30 )", "AVL-fa"},
            {"fa.twothree", "( ( 10 20 ) ( 30 40 50 ) )", "2-3 fa"},
            // Nem szám kulcs: az egész alak elvész, üres fa marad.
            {"hibas.binary", "( 10 ) x ( 30 )", "Bináris Keresőfa"},
        };
        for (String[] eset : esetek) {
            Path fajl = mappa.resolve(eset[0]);
            Files.writeString(fajl, " " + eset[1] + " \n", StandardCharsets.UTF_8);
            kattintKesobb(gomb("Megnyitás"));
            JFileChooser valaszto = fajlvalaszto("Megnyitás");
            edt(() -> {
                valaszto.setSelectedFile(fajl.toFile());
                valaszto.approveSelection();
            });
            var(() -> frame.getTitle().equals(eset[2] + " - " + CIM), "Nem nyílt meg: " + eset[0]);
            edt(() -> { });
            // A case with a non-numeric key yields an empty form; the other cases come back
            // exactly as written.
            assertEquals(eset[1].contains("x") ? "" : eset[1], zarojelezett());
        }
        // Az utolsó, hibás fájl után a rajzlap üres.
        BufferedImage lap = kep();
        // Every pixel must match the one at (0, 0), so no node drawing may be left over after the
        // failed load.
        int hatter = lap.getRGB(0, 0);
        assertTrue(Arrays.stream(lap.getRGB(0, 0, lap.getWidth(), lap.getHeight(), null, 0, lap.getWidth()))
                .allMatch(p -> p == hatter), "Félkész csúcs maradt a rajzlapon.");
    }

    @Test
    void animacioLepesFolyamatosAtugras() throws Exception {
        beszur(50);
        // Lépésenként: a beszúrás a lépés gombra halad tovább.
        kulcs(30);
        AbstractButton lepes = gomb(LEPES);
        AbstractButton beszuras = gomb("Beszúr");
        edt(() -> beszuras.doClick(0));
        // After Beszúr, the operation waits for a step: the step button becomes enabled, Beszúr is
        // disabled, and no comparison has been logged yet.
        var(() -> lepes.isEnabled(), "A lépés gomb nem engedélyezett.");
        assertFalse(beszuras.isEnabled(), "Futás közben a Beszúr tiltott.");
        assertFalse(naplo().contains("30 < 50"));
        muvelet(lepes, LEPES);
        assertTrue(naplo().contains("30 beillesztése 50 bal gyerekének."), naplo());

        // Folyamatos animáció: magától lép tovább, másodpercenként.
        kattint("Folyamatos animáció bekapcsolása/kikapcsolása");
        kulcs(70);
        muvelet("Beszúr", null);
        kattint("Folyamatos animáció bekapcsolása/kikapcsolása");
        assertTrue(naplo().contains("70 beillesztése 50 jobb gyerekének."), naplo());

        // Átugrás: a művelet azonnal befejeződik.
        kulcs(20);
        muvelet("Beszúr", ATUGRAS);
        // 20 goes left of 50 and then left of 30, so the form is "( ( 20 ) 30 ) 50 ( 70 )".
        assertEquals("( ( 20 ) 30 ) 50 ( 70 )", zarojelezett());
    }

    @Test
    void elrendezesSzimmetrikusVagySzoros() throws Exception {
        // Szimmetrikusan a gyökér (90, 50), szorosan (60, 50).
        beszur(50, 30, 70, 20);
        kattint("Minimum");
        csucsSzine(90, 50, SARGA);
        // Minimum stays on the root while the layout changes: the compact layout draws the root at
        // (60, 50), and toggling again puts it back at (90, 50).
        kattint("Fa csúcsainak elrendezése szimmetrikusan / szorosan.");
        csucsSzine(60, 50, SARGA);
        kattint("Fa csúcsainak elrendezése szimmetrikusan / szorosan.");
        csucsSzine(90, 50, SARGA);
        // Finishes the pending Minimum by skipping, so the test ends with no operation running.
        muvelet(gomb(ATUGRAS), ATUGRAS);
    }

    @Test
    void jobbKattintasCsucson() throws Exception {
        // Szimmetrikus elrendezés: 50 (45, 50), 30 (22, 100).
        beszur(50, 30);
        // Right-clicking node 30 opens a menu with four items in component order. Következő
        // highlights 30's successor, the root 50 at (45, 50), and deleting 50 through its own menu
        // leaves "30".
        JPopupMenu menu = jobbKattintas(22, 100);
        List<String> pontok = new ArrayList<>();
        osszes(menu, AbstractButton.class).forEach(b -> pontok.add(b.getText()));
        assertEquals(Arrays.asList("Töröl", "Keres", "Előző", "Következő"), pontok);
        edt(() -> gomb(menu, "Következő").doClick(0));
        csucsSzine(45, 50, SARGA);
        muvelet(gomb(jobbKattintas(45, 50), "Töröl"), ATUGRAS);
        assertEquals("30", zarojelezett());

        // 2-3 fa: a levelek (75, 100) és (125, 100), a menü csak törlés és keresés.
        kattint("2-3 fa");
        beszur(10, 20);
        JPopupMenu levelMenu = jobbKattintas(75, 100);
        assertEquals(2, osszes(levelMenu, AbstractButton.class).size());
        muvelet(gomb(levelMenu, "Töröl"), ATUGRAS);
        assertEquals("( 20 )", zarojelezett());
    }

    /** Jobb gombos kattintás a rajzlapon, miután a csúcsok megálltak. */
    private JPopupMenu jobbKattintas(int x, int y) throws Exception {
        // Nodes still moving would put the click in the wrong place, so the drawing must first
        // come to rest.
        megallt();
        JComponent lap = rajzlap();
        return var(() -> {
            JPopupMenu[] menu = new JPopupMenu[1];
            edt(() -> {
                // The press is sent with the popup-trigger flag set, so isPopupTrigger is true on
                // every platform. Each poll sends a new press until a showing popup is found in
                // any window.
                lap.dispatchEvent(new MouseEvent(lap, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
                for (Window w : Window.getWindows()) {
                    for (JPopupMenu p : osszes(w, JPopupMenu.class)) {
                        if (p.isShowing()) {
                            menu[0] = p;
                        }
                    }
                }
            });
            return menu[0];
        }, "Nem jelent meg a felugró menü.");
    }

    @Test
    void nevjegy() throws Exception {
        kattintKesobb(gomb("Névjegy"));
        JDialog d = uzenet("Névjegy");
        // The about dialog's message must contain the program's full name, and OK closes it.
        assertTrue(String.valueOf(osszes(d, JOptionPane.class).get(0).getMessage()).contains(CIM));
        edt(() -> gomb(d, "OK").doClick(0));
        assertFalse(d.isShowing());
    }
}
