/*
 * Builds and runs the main Swing window of an interactive search-tree viewer, where one tree at a
 * time is shown and edited. The constructor assembles a menu bar, a top toolbar with a key spinner
 * and operation buttons, and a left animation bar, then places the current tree's drawing panel in
 * the centre and its algorithm panel at the bottom. Each button and menu action forwards to the
 * tree held in the static `tree` field, which receives this object when it is constructed. Two
 * Swing timers drive the display: one moves the leaves every 20 ms, and the other steps the
 * animation once a second while continuous mode is on. Files hold a tree's parenthesized form on
 * one line, and the file extension chooses the tree type when a file is opened.
 */
package velvedor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Random;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

import velvedor.trees.AVLTree;
import velvedor.trees.BinaryTree;
import velvedor.trees.IKeresofa;
import velvedor.trees.TwoThreeTree;

/**
 * Listens for every event that carries a string action command, such as menu items, toggle buttons
 * and both timers, and dispatches on that command in actionPerformed. The public enable and
 * disable methods let the tree switch the toolbar and the animation bar on and off.
 */
public class Felulet implements ActionListener, IFelulet {

    /**
     * Reused as the suffix of every window title, built as "tree name - TITLE".
     */
    private final String TITLE = "Keresőfák és nevezetes algoritmusaik";
    private final JFrame frame = new JFrame(TITLE);//a keret, amelyhez hozzáadjuk a panelokat
    /**
     * Holds the one current tree. newTree replaces it, and every action reads it at the moment it
     * runs, so an action always works on the tree shown at that time.
     */
    private static IKeresofa tree = null;
    /**
     * Supplies the key for insert, delete and search, and its model's maximum bounds the random
     * keys.
     */
    private JSpinner kulcsMezo;

// Az alábbi változók az eszközsáv gombjai.
    private JButton torolButton = null;
    /**
     * Kept as fields so that enableTools and disableTools can switch them together.
     */
    private JButton beszurButton = null;
    private JButton keresButton = null;
    private JButton minButton = null;
    private JButton maxButton = null;
    private JButton inOrderButton = null;
    private JButton preOrderButton = null;
    private JButton postOrderButton = null;
    private JToggleButton spacingToggleButton = null;
    private JMenuItem saveMenuItem = null;
//
    private JButton stepAnimationButton = null;
    private JButton skipAnimationButton = null;
//
    private Timer moveTimer;
    /**
     * Fires every 1000 ms with the command "next animation step". It runs only while the
     * continuous-animation toggle is selected.
     */
    private Timer animeTimer;

// A megjelenítési forma változója (1: szimmetrikus, 0: szoros)
    private int megjelenes = 1;

    /**
     * The order of construction matters. The menu bar and both toolbars must exist before
     * createTree runs, because createTree calls enableTools and disableAnim and reads
     * spacingToggleButton, and those fields are null until the builders have set them.
     */
    Felulet() {
        frame.setJMenuBar(createMenuBar());

        //Itt hívjuk meg az eszközsáv-létrehozó metódust
        //és is hozzáadját a keret északi részéhez.
        frame.getContentPane().add(createToolBar(), BorderLayout.NORTH);

        // Animációsáv létrehozása.
        frame.getContentPane().add(createAnimationBar(), BorderLayout.WEST);
        // Runs before the panels are added, because tree is still null until this call.
        createTree();

        frame.getContentPane().add(tree.getTreePanel());        // A központi rész a fát jelenítí meg ...
        frame.getContentPane().add(tree.getAlgoPanel(), BorderLayout.SOUTH);    // ... míg az alja az algoritmusok

        // At 20 ms per tick the leaves are updated about 50 times a second.
        moveTimer = new Timer(20, this);
        moveTimer.setActionCommand("move time");
        moveTimer.start();

        // Created stopped; the "cont anim" toggle starts and stops it.
        animeTimer = new Timer(1000, this);
        animeTimer.setActionCommand("next animation step");
    }

    /**
     * A keret elérése, hogy a createAndShowGUI-ban lehessen a méretét beállítani
     *
     * @return A frame.
     */
    public JFrame getFrame() {
        return frame;
    }

    /**
     * Egy üres keresőfa létrehozása.
     */
    private void createTree() {
        // Starts with a plain binary search tree and passes it the current layout mode.
        tree = new BinaryTree(this, megjelenes);
        frame.setTitle(tree.getName() + " - " + TITLE);
        enableTools();  // A gombok alkalmazhatóvá tétele.
        disableAnim();  // Az animáció gombok letiltása.
        // The layout toggle can be pressed only when the tree supports switching layout.
        spacingToggleButton.setEnabled(tree.isMegjelenesImplemented());
    }

    /**
     * The path is resolved relative to the velvedor package. A missing resource returns null, and
     * Swing buttons and menu items accept a null icon, so the UI still builds without the image.
     * The image is scaled to a size x size square whatever its aspect ratio, e.g. 48x48 on the
     * animation bar.
     */
    public static ImageIcon createImageIcon(String path, int size) {
        // Resolves the path against the velvedor package through the class loader.
        URL imgURL = Felulet.class.getResource(path);
        if (imgURL != null) {
            Image img = new ImageIcon(imgURL).getImage();
            Image newimg = img.getScaledInstance(size, size, Image.SCALE_SMOOTH);
            return new ImageIcon(newimg);
        } else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }

    /**
     * A bal oldalon lévő eszközsáv
     *
     * @return A bal oldalon lévő eszközsáv.
     */
    private JToolBar createAnimationBar() {
        final int ICON_SIZE = 48;
        // A vertical toolbar, which the constructor places on the west side of the frame.
        JToolBar toolBar = new JToolBar("Animation", JToolBar.VERTICAL);
        // Következő animációs lépés
        stepAnimationButton = new JButton(new CustomAction("",
                createImageIcon("images/Next.png", ICON_SIZE), "Következő lépés.") {

            public void actionPerformed(ActionEvent e) {
                // Advances the current tree's animation by one step on each press.
                tree.nextAnimeStep();
            }
        });
        toolBar.add(stepAnimationButton);
        // Held only in a local variable. actionPerformed reads its selected state from the event
        // source.
        JToggleButton continuousAnimationButton = new JToggleButton();
        continuousAnimationButton.setIcon(createImageIcon("images/Continuous_gray.png", ICON_SIZE));
        continuousAnimationButton.setSelectedIcon(createImageIcon("images/Continuous.png", ICON_SIZE));
        continuousAnimationButton.setToolTipText("Folyamatos animáció bekapcsolása/kikapcsolása");
        continuousAnimationButton.setActionCommand("cont anim");
        continuousAnimationButton.addActionListener(this);
        toolBar.add(continuousAnimationButton);
        // Anim. abbahagyása / befejezése
        skipAnimationButton = new JButton(new CustomAction("",
                createImageIcon("images/Skip.png", ICON_SIZE), "Animáció befejezése") {

            public void actionPerformed(ActionEvent e) {
                // Asks the current tree to finish its animation at once.
                tree.skipAnime();
            }
        });
        toolBar.add(skipAnimationButton);

        // The glue takes up the free vertical space, which pushes the layout toggle to the bottom
        // of the bar.
        toolBar.add(Box.createVerticalGlue());

        // Selected means tight layout (0) and unselected means symmetric layout (1). It starts
        // unselected, which matches the initial value of megjelenes.
        spacingToggleButton = new JToggleButton();
        spacingToggleButton.setIcon(createImageIcon("images/Szimmetrikus.png", ICON_SIZE));
        spacingToggleButton.setSelectedIcon(createImageIcon("images/Szoros.png", ICON_SIZE));
        spacingToggleButton.setToolTipText("Fa csúcsainak elrendezése szimmetrikusan / szorosan.");
        spacingToggleButton.setActionCommand("toggle spacing");
        spacingToggleButton.addActionListener(this);
        toolBar.add(spacingToggleButton);

        return toolBar;
    }

    /**
     * Az eszközsáv létrahozása: kulcsmező, műveletek és bejárások gombjai.
     *
     * @return Az eszközsáv (melyet a képernyő tetejéhez adunk hozzá).
     */
    private JToolBar createToolBar() {
        final int ICON_SIZE = 24;
        JToolBar toolBar = new JToolBar("Műveletek");

        //Kulcsmező
        SpinnerModel spinnerModel =
                new SpinnerNumberModel(50, 0, 200, 1);
        kulcsMezo = new JSpinner(spinnerModel);
        toolBar.add(kulcsMezo);
        //
        toolBar.add(new JButton(new CustomAction("",
                createImageIcon("images/random-icon.png", ICON_SIZE), "Véletlen érték választása.") {

            public void actionPerformed(ActionEvent e) {
                Random generator = new Random();
                // nextInt is exclusive at the top, so adding 1 includes the maximum. With a
                // maximum of 200 the call is nextInt(201), which gives keys from 0 to 200.
                int veletlenKulcs = generator.nextInt((Integer) ((SpinnerNumberModel) kulcsMezo.getModel()).getMaximum() + 1);
                kulcsMezo.getModel().setValue(veletlenKulcs);
            }
        }));
        // Művelet gombok
        beszurButton = new JButton(new CustomAction("Beszúr",
                createImageIcon("images/Plus.png", ICON_SIZE), "Kulcs-érték beszúrása a fába.") {

            public void actionPerformed(ActionEvent e) {
                // Uses whatever key the spinner shows when the button is pressed.
                tree.beszur((Integer) kulcsMezo.getValue());
            }
        });
        toolBar.add(beszurButton);
        torolButton = new JButton(new CustomAction("Töröl",
                createImageIcon("images/Trash.png", ICON_SIZE), "Kulcs-érték törlése a fából.") {

            public void actionPerformed(ActionEvent e) {
                // Deletes the key shown in the spinner from the current tree.
                tree.torol((Integer) kulcsMezo.getValue());
            }
        });
        toolBar.add(torolButton);
        keresButton = new JButton(new CustomAction("Keres",
                createImageIcon("images/Search.png", ICON_SIZE), "Kulcs-érték keresése a fában.") {

            public void actionPerformed(ActionEvent e) {
                tree.keres((Integer) kulcsMezo.getValue());
            }
        });
        toolBar.add(keresButton);
        minButton = new JButton(new CustomAction("Minimum",
                createImageIcon("images/Arrow2 DownLeft.png", ICON_SIZE), "Minimális kulcs-érték keresése a fában.") {

            public void actionPerformed(ActionEvent e) {
                // Minimum and maximum take no key; the spinner is not read.
                tree.keresMin();
            }
        });
        toolBar.add(minButton);
        maxButton = new JButton(new CustomAction("Maximum",
                createImageIcon("images/Arrow2 DownRight.png", ICON_SIZE), "Maximális kulcs-érték keresée a fában.") {

            public void actionPerformed(ActionEvent e) {
                tree.keresMax();
            }
        });
        toolBar.add(maxButton);

        // Bejárás (0: pre-order, 1: in-order, 2: post-order)
        preOrderButton = new JButton(new CustomAction("Pre-order",
                createImageIcon("images/PreOrder.png", ICON_SIZE), "Fa pre-order bejárása.") {

            public void actionPerformed(ActionEvent e) {
                // The Action runs the traversal. The command string and the extra listener route
                // the same click to actionPerformed as well.
                tree.bejar(0);
            }
        });
        preOrderButton.setActionCommand("pre-order");
        preOrderButton.addActionListener(this);
        toolBar.add(preOrderButton);
        inOrderButton = new JButton(new CustomAction("In-order",
                createImageIcon("images/InOrder.png", ICON_SIZE), "Fa in-order bejárása.") {

            public void actionPerformed(ActionEvent e) {
                tree.bejar(1);
            }
        });
        inOrderButton.setActionCommand("in-order");
        inOrderButton.addActionListener(this);
        toolBar.add(inOrderButton);
        postOrderButton = new JButton(new CustomAction("Post-order",
                createImageIcon("images/PostOrder.png", ICON_SIZE), "Fa post-order bejárása.") {

            public void actionPerformed(ActionEvent e) {
                tree.bejar(2);
            }
        });
        postOrderButton.setActionCommand("post-order");
        postOrderButton.addActionListener(this);
        toolBar.add(postOrderButton);

        return toolBar;
    } // end createToolBar

    /**
     * Menüsáv létrehozása.
     *
     * @return A létrehozott menüsáv.
     */
    private JMenuBar createMenuBar() {
        final int ICON_SIZE = 24;
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("Fájl");
        menuBar.add(fileMenu);

        JMenu newMenu = new JMenu("Új");
        fileMenu.add(newMenu);
        newMenu.setIcon(createImageIcon("images/Graph.png", ICON_SIZE));
        // Each item passes its tree-type id (1, 2 or 3) to newTree, which builds an empty tree of
        // that kind.
        newMenu.add(new CustomAction("Bináris keresőfa", null, "Új bináris keresőfa létrehozása") {
            public void actionPerformed(ActionEvent e) {
                newTree(1);
            }
        });
        newMenu.add(new CustomAction("AVL-fa", null, "Új AVL-fa létrehozása") {
            public void actionPerformed(ActionEvent e) {
                newTree(2);
            }
        });
        newMenu.add(new CustomAction("2-3 fa", null, "Új 2-3 fa létrehozása") {
            public void actionPerformed(ActionEvent e) {
                newTree(3);
            }
        });

        // Opening goes through actionPerformed under the command "open".
        JMenuItem openMenuItem =
                new JMenuItem("Megnyitás",
                createImageIcon("images/Folder2.png", ICON_SIZE));
        openMenuItem.setActionCommand("open");
        openMenuItem.addActionListener(this);
        fileMenu.add(openMenuItem);

        // Stored as a field so that enableTools and disableTools can switch saving on and off.
        saveMenuItem =
                new JMenuItem("Mentés",
                createImageIcon("images/Save.png", ICON_SIZE));
        saveMenuItem.setActionCommand("save");
        saveMenuItem.addActionListener(this);
        fileMenu.add(saveMenuItem);

        JMenu editMenu = new JMenu("Szerkesztés");
        menuBar.add(editMenu);
        // Inserts ten random keys through actionPerformed, under the command "randomelements".
        JMenuItem menuItem =
                new JMenuItem("Feltöltés véletlen értékekkel",
                createImageIcon("images/random-icon.png", ICON_SIZE));
        menuItem.setActionCommand("randomelements");
        menuItem.addActionListener(this);
        editMenu.add(menuItem);
        // The same variable is reused for the next item; the first item has already been added to
        // the menu.
        menuItem =
                new JMenuItem("Zárójelezett alak előállítása",
                createImageIcon("images/Zarojelezett.png", ICON_SIZE));
        menuItem.setActionCommand("zarojelezett");
        menuItem.addActionListener(this);
        editMenu.add(menuItem);

        JMenu helpMenu = new JMenu("Súgó");
        menuBar.add(helpMenu);
        // Shows a modal information dialog with a 48-pixel icon. The HTML label renders the bold
        // heading.
        JMenuItem aboutMenuItem = new JMenuItem(
                new AbstractAction("Névjegy",
                createImageIcon("images/Info.png", ICON_SIZE)) {

                    public void actionPerformed(ActionEvent e) {
                        JOptionPane.showMessageDialog(getFrame(),
                                "<html><b>Keresőfák és nevezetes algoritmusaik</b<br>"
                                + "<br>Minta Bence - <i>2011.</i></html>",
                                "Névjegy",
                                JOptionPane.INFORMATION_MESSAGE,
                                createImageIcon("images/Info.png", 48));
                    }
                });
        helpMenu.add(aboutMenuItem);

        return menuBar;
    }

    /**
     * Létrehozza a felületet (menüsáv, eszközsávok, fa), beállítja a keret
     * méretét és megjeleníti.
     */
    private static void createAndShowGUI() {
        //A keret létrehozása
        Felulet felulet = new Felulet();
        // The frame is already filled by the constructor; this method only sizes it and shows it.
        JFrame frame = felulet.getFrame();
        //A becsukás gomb működési módja
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // A keret megjelenítési méretének beállítása
        frame.setPreferredSize(new Dimension(800, 600));
        //...majd a komponensek frame-re pakolása
        frame.pack();
        //a frame megjelenítése.
        frame.setVisible(true);
    }

    /**
     * Beállítja a feliratok lokalizálását és a megjelenést (Nimbus), majd
     * meghívja a createAndShowGUI metódust.
     */
    public static void main(String[] args) {
        // All of the UI is built on the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // A feliratok lokalizálása.
                UIManager.put("FileChooser.openDialogTitleText", "Megnyitás");
                UIManager.put("FileChooser.saveDialogTitleText", "Mentés");
                UIManager.put("FileChooser.lookInLabelText", "Hely:");
                UIManager.put("FileChooser.saveInLabelText", "Hely:");
                UIManager.put("FileChooser.upFolderToolTipText", "Egy szinttel feljebb");
                UIManager.put("FileChooser.homeFolderToolTipText", "Saját mappa");
                UIManager.put("FileChooser.newFolderToolTipText", "Új mappa");
                UIManager.put("FileChooser.listViewButtonToolTipText", "Lista");
                UIManager.put("FileChooser.detailsViewButtonToolTipText", "Részletek");
                UIManager.put("FileChooser.fileNameHeaderText", "Név");
                UIManager.put("FileChooser.fileSizeHeaderText", "Méret");
                UIManager.put("FileChooser.fileTypeHeaderText", "Típus");
                UIManager.put("FileChooser.fileDateHeaderText", "Módosítva");
                UIManager.put("FileChooser.fileAttrHeaderText", "Attribútumok");
                UIManager.put("FileChooser.fileNameLabelText", "Fájlnév:");
                UIManager.put("FileChooser.filesOfTypeLabelText", "Fájltípus:");
                UIManager.put("FileChooser.openButtonText", "Megnyitás");
                UIManager.put("FileChooser.openButtonToolTipText", "Kijelölt fájl megnyitása");
                UIManager.put("FileChooser.saveButtonText", "Mentés");
                UIManager.put("FileChooser.saveButtonToolTipText", "Fájl mentése");
                UIManager.put("FileChooser.directoryOpenButtonText", "Megnyitás");
                UIManager.put("FileChooser.directoryOpenButtonToolTipText", "Mappa megnyitása");
                UIManager.put("FileChooser.cancelButtonText", "Mégsem");
                UIManager.put("FileChooser.cancelButtonToolTipText", "Fájlválasztás megszakítása");
                UIManager.put("FileChooser.newFolderErrorText", "Hiba új mappa létrehozásakor");
                UIManager.put("FileChooser.acceptAllFileFilterText", "Minden fájl");
                UIManager.put("OptionPane.yesButtonText", "Igen");
                UIManager.put("OptionPane.noButtonText", "Nem");
                UIManager.put("OptionPane.cancelButtonText", "Mégsem");
                UIManager.put("ProgressMonitor.progressText", "Kis türelmet");

                // If Nimbus is not installed, the loop finds nothing and the default look and feel
                // stays. If setting Nimbus throws, the system look and feel is tried, and a
                // failure there leaves the current one in place.
                try {
                    //A Nimbus megjelenés beállítása, ha elérhető.
                    for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                        if ("Nimbus".equals(info.getName())) {
                            UIManager.setLookAndFeel(info.getClassName());
                            break;
                        }
                    }
                } catch (Exception f) {
                    //Hiba esetén a rendszer alapértelmezett megjelenése
                    try {
                        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                    } catch (UnsupportedLookAndFeelException e) {
                    } catch (ClassNotFoundException e) {
                    } catch (InstantiationException e) {
                    } catch (IllegalAccessException e) {
                    }
                }
                // Runs after the look and feel is set, so every component is created with it.
                createAndShowGUI();
            }
        });
    }

    /**
     * Törli a régi keresőfát, és létrehoz egy másikat
     *
     * @param treeID egy azonosító, meghatározza, hogy milyen fajta kersőfa jön
     * létre (1: bináris keresőfa, 2: AVL-fa, 3: 2-3 fa).
     */
    private void newTree(int treeID) {
        // Ends any running animation on the old tree before that tree is dropped.
        tree.skipAnime();
        // The old tree's panels are removed first, so that the new ones take the centre and south
        // slots instead of being stacked over them.
        frame.getContentPane().remove(tree.getTreePanel());
        frame.getContentPane().remove(tree.getAlgoPanel());
        // Ids other than 1, 2 and 3 leave tree unchanged. For example, with id 4 the current
        // tree's own panels are removed and then added back.
        switch (treeID) {
            case 1:
                tree = new BinaryTree(this, megjelenes);
                break;
            case 2:
                tree = new AVLTree(this, megjelenes);
                break;
            case 3:
                tree = new TwoThreeTree(this, megjelenes);
                break;
        }
        // Updates the window for the new tree, just as createTree does: the title, the tool
        // states, the animation buttons and the layout toggle.
        frame.setTitle(tree.getName() + " - " + TITLE);
        enableTools();
        disableAnim();
        spacingToggleButton.setEnabled(tree.isMegjelenesImplemented());

        frame.getContentPane().add(tree.getTreePanel());        // A központi rész a fát jelenítí meg ...
        frame.getContentPane().add(tree.getAlgoPanel(), BorderLayout.SOUTH);    // ... míg az alja az algoritmusok
        // The content pane is revalidated so that the swapped panels are laid out again.
        frame.getContentPane().validate();
    }

    /**
     * A műveletek eseményeinek kezelése, adatszerkesztéséhez a fájlnál
     *
     * @param e az esemény
     */
    public void actionPerformed(ActionEvent e) {
        // Feltöltés 10 véletlen értékkel
        if (e.getActionCommand().equalsIgnoreCase("randomelements")) {
            // Each key falls between 0 and the spinner maximum and is printed to standard output.
            // The same key can be drawn twice; how a repeat is handled is left to the tree's
            // quick-insert method.
            Random generator = new Random();
            for (int i = 0; i < 10; i++) {
                int veletlenKulcs = generator.nextInt((Integer) ((SpinnerNumberModel) kulcsMezo.getModel()).getMaximum() + 1);
                System.out.print(veletlenKulcs + " ");
                tree.beszurGyorsan(veletlenKulcs);
            }
            System.out.println();
        }
        // Megjelenítési mód váltása
        if (e.getActionCommand().equalsIgnoreCase("Szoros")) {
            megjelenes = 0;
            tree.setMegjelenes(megjelenes);
        }
        if (e.getActionCommand().equalsIgnoreCase("Szimmetrikus")) {
            megjelenes = 1;
            tree.setMegjelenes(megjelenes);
        }
        // Levelek pozíciójának változtatása
        if (e.getActionCommand().equalsIgnoreCase("move time")) {
            // Runs on every 20 ms tick of moveTimer, whatever state the animation is in.
            tree.moveLeaves();
        }
        // Következő anim. lépés
        if (e.getActionCommand().equalsIgnoreCase("next animation step")) {
            // Runs on each 1-second tick of animeTimer, and so only while continuous mode is on.
            tree.nextAnimeStep();
        }
        // Cont. animáció
        if (e.getActionCommand().equalsIgnoreCase("cont anim")) {
            // The source is the continuous toggle, whose selected state starts or stops the
            // stepping timer.
            JToggleButton jtb = (JToggleButton)e.getSource();
            if (jtb.isSelected()) {
                animeTimer.start();
            } else {
                animeTimer.stop();
            }
        }
        // Megjelenítési mód váltása a kapcsológombbal
        if (e.getActionCommand().equalsIgnoreCase("toggle spacing")) {
            // The mode is stored as well as applied, so a tree created later gets the same layout.
            JToggleButton jtb = (JToggleButton)e.getSource();
            if (jtb.isSelected()) {
                megjelenes = 0;
                tree.setMegjelenes(megjelenes);
            }
            else {
                megjelenes = 1;
                tree.setMegjelenes(megjelenes);
            }
        }

        // -----------------------------------
        // A fájl-kezelés
        // -----------------------------------
        // Megnyitás
        if (e.getActionCommand().equalsIgnoreCase("open")) {
            // The filter lists folders and the three tree extensions, and the file view adds a
            // type name and an icon to those files.
            JFileChooser fc = new JFileChooser();
            // Elfogadott fájlok (csak AVL, 2-3, vagy Bináris keresőfa)
            fc.setFileFilter(new treeFileFilter());
            fc.setFileView(new ImageFileView());
            int returnVal = fc.showOpenDialog(getFrame());
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    // Only the first line is read, because save writes the whole parenthesized
                    // form on one line. An empty file gives a null line.
                    String line = reader.readLine();
                    // The extension is compared in lower case, so "TREE.AVL" counts as an AVL
                    // file. A chosen file with none of the three extensions builds nothing and
                    // keeps the current tree.
                    if (file.getName().toLowerCase().endsWith(".binary")) {
                        // A fresh empty tree of the matching type is created before it is filled
                        // from the line.
                        newTree(1);
                        tree.felepitZarojelezettbol(line);
                    }
                    if (file.getName().toLowerCase().endsWith(".avl")) {
                        newTree(2);
                        tree.felepitZarojelezettbol(line);
                    }
                    if (file.getName().toLowerCase().endsWith(".twothree")) {
                        newTree(3);
                        tree.felepitZarojelezettbol(line);
                    }

                } catch (FileNotFoundException x) {
                    JOptionPane.showMessageDialog(frame,
                            "A file nem található!",
                            "Megnyitás",
                            JOptionPane.ERROR_MESSAGE);
                } catch (java.io.IOException x) {
                    JOptionPane.showMessageDialog(frame,
                            "Hiba file olvasás közben!",
                            "Megnyitás",
                            JOptionPane.ERROR_MESSAGE);
                } finally {
                    // Closes the reader on every path, including after a read error. A failure
                    // while closing is ignored.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (java.io.IOException x) {
                        }
                    }
                }
            }
        }
        // Mentés
        if (e.getActionCommand().equalsIgnoreCase("save")) {
            // When the chosen file exists, the overwrite question comes first. Any answer other
            // than Yes returns without calling super, which keeps the dialog open for another
            // choice.
            JFileChooser fc = new JFileChooser() {
                @Override
                public void approveSelection() {
                    if (getDialogType() == SAVE_DIALOG) {
                        File selectedFile = getSelectedFile();
                        if ((selectedFile != null) && selectedFile.exists()) {
                            int response = JOptionPane.showConfirmDialog(this,
                                    "A fájl " + selectedFile.getName() + " már létezik. "
                                    + "Lecseréled a meglévő fájlt?", "Mentés",
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.WARNING_MESSAGE);
                            if (response != JOptionPane.YES_OPTION) {
                                return;
                            }
                        }
                    }
                    super.approveSelection();
                }
            };
            // Only folders and files with the current tree's extension are listed, so a save shows
            // files of the same tree type.
            fc.setFileFilter(new FileFilter() {

                public boolean accept(File f) {
                    return (f.isDirectory() || f.getName().toLowerCase().endsWith("." + tree.getExtension()));
                }

                public String getDescription() {
                    return tree.getName() + " Állományok";
                }
            });
            fc.setFileView(new ImageFileView());
            int returnVal = fc.showSaveDialog(getFrame());
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                try {
                    String fullpath = file.getAbsolutePath();
                    // The current tree's extension is added when it is missing. For example, with
                    // extension ext, the path /dir/fa becomes /dir/fa.ext, and /dir/fa.ext stays
                    // as it is.
                    if (!fullpath.endsWith("." + tree.getExtension())) {
                        fullpath = fullpath + "." + tree.getExtension();
                    }
                    PrintWriter pw =
                            new PrintWriter(new FileWriter(fullpath));
                    // Writes the parenthesized form as a single line, which is the format open
                    // reads back.
                    pw.println(tree.getZarojelezettAlak());
                    pw.flush();
                    pw.close();
                } catch (java.io.IOException x) {
                    // A write failure is reported on the console and in a dialog.
                    System.out.println("Cannot write file!");
                    JOptionPane.showMessageDialog(frame,
                            "Hiba file írás közben!",
                            "Mentés",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        // Zárójelezett alak Előállítása
        if (e.getActionCommand().equalsIgnoreCase("zarojelezett")) {
            // Shows the parenthesized form in an editable text field, where it can be selected.
            // Whatever the user types there is not read back.
            JOptionPane.showInputDialog(frame,
                    "A zárójelezett alak:",
                    "Zárójelezett alak",
                    JOptionPane.PLAIN_MESSAGE,
                    createImageIcon("images/Zarojelezett.png", 48),
                    null,
                    tree.getZarojelezettAlak());
        }// vége zárójelezett alak előállítás


    }//e-action-performed
    // Az alkalmazás állapotának megfelelően tiltja le az eszközsáv gombjait

    public void disableTools() {
        // Switches off the key operations, the traversals and saving. The spinner, the random-key
        // button and the animation bar keep their state.
        beszurButton.setEnabled(false);
        torolButton.setEnabled(false);
        keresButton.setEnabled(false);
        minButton.setEnabled(false);
        maxButton.setEnabled(false);
        inOrderButton.setEnabled(false);
        preOrderButton.setEnabled(false);
        postOrderButton.setEnabled(false);
        saveMenuItem.setEnabled(false);
    }

    /**
     * Turns the operation buttons and saving back on. The three traversal buttons follow the
     * current tree's support for traversal, and they stay off when tree is null.
     */
    public void enableTools() {
        beszurButton.setEnabled(true);
        torolButton.setEnabled(true);
        keresButton.setEnabled(true);
        minButton.setEnabled(true);
        maxButton.setEnabled(true);
        // Attól függően engedélyezzük a bejárást, hogy a konkrét fa
        // implementálja-e.
        if ((tree != null) && tree.isBejarasImplemented()) {
            inOrderButton.setEnabled(true);
            preOrderButton.setEnabled(true);
            postOrderButton.setEnabled(true);
        } else {
            inOrderButton.setEnabled(false);
            preOrderButton.setEnabled(false);
            postOrderButton.setEnabled(false);
        }
        saveMenuItem.setEnabled(true);
    }

    public void disableAnim() {
        // Only the step and skip buttons are switched; the continuous toggle stays usable.
        stepAnimationButton.setEnabled(false);
        skipAnimationButton.setEnabled(false);
    }

    public void enableAnim() {
        stepAnimationButton.setEnabled(true);
        skipAnimationButton.setEnabled(true);
    }

    // Az állományok kezelése ##########
    // A fileválasztó dialógusban megjelenő állományok meghatátozása: 
    class treeFileFilter extends FileFilter {

        /**
         * Folders must be accepted so that the chooser can move through them. Other files pass
         * only with one of the three tree extensions, compared in lower case.
         */
        public boolean accept(File f) {
            return (f.isDirectory() || f.getName().toLowerCase().endsWith(".binary")
                    || f.getName().toLowerCase().endsWith(".avl")
                    || f.getName().toLowerCase().endsWith(".twothree"));
        }

        public String getDescription() {
            // Label shown in the chooser's file-type list for this filter.
            return "Keresőfa Állományok";
        }
    }

    /* A fájlok megjelenésének alakítása a kiválasztóban ############## */
    public class ImageFileView extends FileView {

        /**
         * Loaded once for each view instance at 16 pixels. Where it is null, the chooser uses its
         * default icon.
         */
        ImageIcon treeIcon = createImageIcon("images/graph.png", 16);

        public String getTypeDescription(File f) {
            // Returns null for other files, which leaves the chooser's default type description in
            // place.
            String type = null;
            if (f.getName().toLowerCase().endsWith(".binary")) {
                type = "Bináris Keresőfa";
            }
            else if (f.getName().toLowerCase().endsWith(".avl")) {
                type = "AVL-fa";
            }
            else if (f.getName().toLowerCase().endsWith(".twothree")) {
                type = "2-3 fa";
            }
            return type;
        }

        public Icon getIcon(File f) {
            // Gives the tree icon to the three tree extensions and null to other files, so the
            // chooser keeps its own icons for them.
            Icon icon = null;
            if (f.getName().toLowerCase().endsWith(".binary")
                    || f.getName().toLowerCase().endsWith(".avl")
                    || f.getName().toLowerCase().endsWith(".twothree")) {
                     icon = treeIcon;
            }
            return icon;
        }
    }

    // A menüsáv és az eszközsávok elemeinek eljárás-objektumai ##############
    // Ezeket anonim belső osztályként származtatjuk.
    /**
     * Testreszabható abstract Action.
     */
    abstract class CustomAction extends AbstractAction {

        /**
         * The name and icon go to AbstractAction, and desc becomes the tooltip through
         * SHORT_DESCRIPTION. The toolbar passes an empty name, which makes buttons that show only
         * an icon.
         */
        CustomAction(String name, Icon icon, String desc) {
            super(name, icon);
            putValue(SHORT_DESCRIPTION, desc);
        }
    }
}
