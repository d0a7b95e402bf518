package velvedor.trees;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import velvedor.IFelulet;
import velvedor.nodes.TreeNode;

/**
 * Absztrakt kereső fa osztály. Megvalósítja az animáció alapjait.
 */
public abstract class Keresofa implements IKeresofa
{
	/**
	 * This is built while the Keresofa constructor runs, so GraphView calls the subclass's
	 * createPopupMenu before the subclass's own field initializers and constructor body have run.
	 */
	protected GraphView graphView = new GraphView();
	protected JScrollPane graphViewScrollPane = new JScrollPane(graphView);
	protected ArrayList<TreeNode> treeNodes = new ArrayList<>();
	protected int megjelenes = 0;
	
	/** Referencia a felhasználói felületre */
	protected IFelulet felulet = null;
	
	protected TreeNode oldHighlighted = null;
	protected TreeNode highlighted = null;

	/** Az animációt háttérszálon futtatjuk, ez a worker */
	protected SwingWorker worker;
	/**
	 * These are set from the user's controls and read and cleared by the worker thread. Each
	 * waiting loop that sees step consumes it. skip stays true until the next Worker starts, so
	 * once set, every later animation in the same operation falls straight through.
	 */
	protected volatile boolean step = false;
	protected volatile boolean skip = false;
	
	/** Az algoritmus lépéseit kiíró szövegmező */
	protected JTextArea algoView;
	protected JScrollPane algoViewScrollPane;

	/*--------------------------------------------------------------------------
		B	A	S	I	C	S
	--------------------------------------------------------------------------*/
	
	/**
	 * Üres kereső fát hoz létre, kompakt megjelenítéssel
	 */
	public Keresofa()
	{

	}

	/**
	 * Üres kereső fát hoz létre
	 * @param felulet Referencia a GUI ablakra
	 * @param megjelenes Kompakt (0) vagy tágas (1) megjelenítés
	 */
	public Keresofa(IFelulet felulet, int megjelenes)
	{
		this.felulet = felulet;
		this.megjelenes = megjelenes;
	}

	/**
	 * Visszaadja a fa panelt, amelyen a fa kirajzolódik, és amelyen keresztül
	 * a műveleteket végre lehet hajtani.
	 * @return A fát tartalmazó görgethető panel
	 */
	@Override
	public JScrollPane getTreePanel()
	{
		return this.graphViewScrollPane;
	}

	/**
	 * A fa kirajzolását végző metódus. Visszaadja a fa méretét is, hogy
	 * be tudjuk állítani a JPanel méretét.
	 * @param g A grafikus kontextus, amelyre kirajzolok
	 * @return A fa "téglalap" méretei
	 */
	protected abstract Dimension drawTree(Graphics2D g);

	/**
	 * Beállítja a step értékét igazra, következő lépés.
	 */
	@Override
	public void nextAnimeStep()
	{
		// A press with no running operation is ignored.
		if(worker != null && !worker.isDone())
		{
			step = true;
		}
	}

	/**
	 * Beállítja a skip értékét igazra, így kihagyjuk az animációt.
	 */
	@Override
	public void skipAnime()
	{
		if(worker != null && !worker.isDone())
		{
			skip = true;
		}
	}

	/**
	 * Beállítja a megjelenítés módját, és újraszámolja a node-ok pozícióit.
	 * @param megjelenes Kompakt (0) vagy tágas (1) megjelenítés
	 */
	@Override
	public void setMegjelenes(int megjelenes)
	{
		this.megjelenes = megjelenes;
		// Positions are recomputed, but no repaint is requested here.
		calcNodePositions();
	}

	/**
	 * Inicializálja a fa node-jainak pozícióit a kirajzolás előtt. Ez a pozíció
	 * adja meg a node-ok középpontját a rajzolás során.
	 */
	protected abstract void calcNodePositions();

	/**
	 * Visszaadja az algoritmus lépéseit mutató panelt, első híváskor létrehozza.
	 * @return Az algoritmus szövegmezőjét tartalmazó görgethető panel
	 */
	@Override
	public JScrollPane getAlgoPanel()
	{
		if(algoView == null)
		{
			// The text area is created lazily on the first call. Every later call returns the same
			// scroll pane.
			algoView = new JTextArea()
			{
				@Override
				public void append(String str)
				{
					super.append(str);
					// This moves the caret to the end so the view scrolls to the newest line as
					// steps are appended.
					setCaretPosition(getDocument().getLength());
				}
			};
			algoView.setEditable(false);
			algoViewScrollPane = new JScrollPane(algoView);
			algoViewScrollPane.setPreferredSize(new Dimension(200, 100));
		}
		return algoViewScrollPane;
	}
	
	/*--------------------------------------------------------------------------
		A	N	I	M	Á	C	I	Ó
	--------------------------------------------------------------------------*/
	/*
		Az animációk alapcsomagja.
	*/
	
	/**
	 * Két node összevonásának animációja. A két node egymás felé rugózik,
	 * amíg a felhasználó tovább nem lép vagy ki nem hagyja az animációt.
	 * @param bal Bal oldali node
	 * @param jobb Jobb oldali node
	 */
	void anim_osszevon(TreeNode bal, TreeNode jobb)
	{
		// This is half the left node's width. For example, a width of 40 gives 20, so each node
		// swings 20 pixels toward the other and back.
		int SPRING_RADIUS = bal.drawSize().width / 2;
		/* Az eredeti célpozíciók mentése, mert bal/jobb mozogni fog! */
		Point balDestination = bal.getDestination();
		Point jobbDestination = jobb.getDestination();
		int state = 0;
		
		
		// The loop alternates between the pulled-in targets and the saved ones. Only the left
		// node's movement is waited on before switching.
		while(!step && !skip)
		{
			switch (state)
			{
				case 0:
					bal.setDestination(balDestination.x + SPRING_RADIUS, balDestination.y);
					jobb.setDestination(jobbDestination.x  - SPRING_RADIUS, jobbDestination.y);
					state = 1;
					break;
				case 1:
					bal.setDestination(balDestination.x, balDestination.y);
					jobb.setDestination(jobbDestination.x, jobbDestination.y);
					state = 0;
					break;
			}
			
			while(bal.isMoving() && !step && !skip)
				waitBit();
		}
		
		// However the loop ended, both nodes get their saved targets back. step is consumed, but
		// skip is kept.
		step = false;
		bal.setDestination(balDestination.x, balDestination.y);
		jobb.setDestination(jobbDestination.x, jobbDestination.y);
	}

	/**
	 * Két node összehasonlításának animációja. A felső node ugrál, mintha egy labda lenne,
	 * ami az alsón pattog.
	 * @param felso Felső node
	 * @param also Alsó node
	 */
	void anim_osszehasonlit(TreeNode felso, TreeNode also)
	{
		/*
			JUMP_MIN = a felső node távolsága az alsótól, amikor érintkeznek
			JUMP_MAX = az ugrás magassága
		*/
		int JUMP_MIN = felso.drawSize().height / 2 + also.drawSize().height / 2;
		// For example, heights of 30 and 30 give JUMP_MIN = 15 + 15 = 30, so the centers are 30
		// apart and the edges touch. JUMP_MAX is 15, so the top of the bounce is 45 above the
		// lower node's center. Screen y grows downward, so subtracting moves up.
		int JUMP_MAX = felso.drawSize().height / 2;
		int jump_state = 0;
		
		while(!step && !skip)
		{
			if(jump_state == 1)
			{
				felso.setDestination(also.xcord.intValue(), also.ycord.intValue() - JUMP_MIN);
				jump_state = 0;
			}
			else
			{
				felso.setDestination(also.xcord.intValue(), also.ycord.intValue() - JUMP_MIN - JUMP_MAX);
				jump_state = 1;
			}
			
			while(felso.isMoving() && !step && !skip)
			{
				waitBit();
			}
		}

		// felso keeps its last target, either touching or at the top of a jump. It is not moved
		// back here.
		step = false;
	}

	/**
	 * Egy node egy másik helyére való mozgatásának animációja. Megvárja, amíg a node
	 * odaér, vagy az animációt kihagyják.
	 * @param mit Mozgatott node
	 * @param hova Cél node
	 */
	void anim_moveto(TreeNode mit, TreeNode hova)
	{
		mit.setDestination(hova.xcord.intValue(), hova.ycord.intValue());

		// Only skip cuts the move short. A step pressed during the move is not consumed here and
		// is left for the next waiting loop.
		while(mit.isMoving() && !skip)
			waitBit();
	}

	/*
		Rövid várakozás az animáció lépései között, hogy a kirajzolás
		lépést tudjon tartani.
	*/
	void waitBit()
	{
		try
		{
			// The flags are polled every 20 ms, so a button press takes effect within about that
			// time.
			Thread.sleep(20);
		}
		catch(InterruptedException ex)
		{
			// An interrupt is only logged, under BinaryTree's logger name. The waiting loops keep
			// polling afterwards, so interrupting the worker does not end an animation.
			Logger.getLogger(BinaryTree.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	/* Szimplán csak addig vár, amíg a felhasználó nem nyomja meg a lépést. */
	void waitStep()
	{
		while(!step && !skip)
			waitBit();
		
		step = false;
	}
	
	/* A művelet végén újra elérhetők az eszközök, az animáció vezérlői nem. */
	void notifyFeluletDone()
	{
		felulet.enableTools();
		felulet.disableAnim();
	}

	/* Művelet közben a felhasználó számára nem elérhető a fa pl törlése, keresése... */
	void notifyFeluletBusy()
	{
		felulet.disableTools();
		felulet.enableAnim();
	}
	
	/*--------------------------------------------------------------------------
		P	O	P	U	P		F	U	N	K	C	I	Ó	K
	--------------------------------------------------------------------------*/
	
	/**
	 * A műveletek tényleges végrehajtása, a leszármazottakban megvalósítva.
	 * A háttérszálon futó workerek hívják meg.
	 */
	protected abstract void torolFunction(int k);
	protected abstract void beszurFunction(int k);
	protected abstract void keresFunction(int k);
	protected abstract void keresMinFunction();
	protected abstract void keresMaxFunction();
	
	/*--------------------------------------------------------------------------
		P	O	P	U	P		M	E	N	Ü
	--------------------------------------------------------------------------*/

	protected abstract void showPopup(JPopupMenu menu, MouseEvent e);
	protected abstract JPopupMenu createPopupMenu();
	
	
	
	/*--------------------------------------------------------------------------
		W	O	R	K	E	R		O	S	T	Á	L	Y	O	K
	--------------------------------------------------------------------------*/
	// ... több szál kezelése
	
	protected class BeszurWorker extends Worker
	{
		int k;
		
		BeszurWorker(int k)
		{
			super();
			this.k = k;
		}
		
		@Override
		public Void doInBackground() throws Exception
		{
			super.doInBackground();
			
			beszurFunction(k);
			
			return null;
		}
	}

	protected class KeresMaxWorker extends Worker
	{
		KeresMaxWorker()
		{
			super();
		}

		@Override
		protected Void doInBackground() throws Exception
		{
			super.doInBackground();
			
			keresMaxFunction();
			
			return null;
		}
	}

	protected class KeresMinWorker extends Worker
	{
		KeresMinWorker()
		{
			super();
		}

		@Override
		protected Void doInBackground() throws Exception
		{
			super.doInBackground();
			
			keresMinFunction();
			
			return null;
		}
	}
	
	protected class KeresWorker extends Worker
	{
		
		int k;
		
		KeresWorker(int k)
		{
			super();
			this.k = k;
		}

		@Override
		protected Void doInBackground() throws Exception
		{
			super.doInBackground();
			
			keresFunction(k);
			
			return null;
		}
	}
	
	protected class TorolWorker extends Worker
	{
		
		int k;
		
		TorolWorker(int value)
		{
			super();
			k = value;
		}
		
		@Override
		protected Void doInBackground() throws Exception
		{
			super.doInBackground();
			
			torolFunction(k);
			
			return null;
		}
	}

	protected abstract class Worker extends SwingWorker<Void, Void>
	{
		@Override
		protected Void doInBackground() throws Exception
		{
			// The tools are switched on the event dispatch thread, like in done.
			SwingUtilities.invokeLater(() -> notifyFeluletBusy());
			// This clears presses left over from the previous operation. skip is reset nowhere
			// else, and step can still be set after anim_moveto.
			step = false;
			skip = false;
			
			return null;
		}
		
		@Override
		public void done()
		{
			// This runs on the event dispatch thread once doInBackground has returned or thrown.
			// Positions are recomputed, the tree is redrawn and the tools come back in either
			// case.
			calcNodePositions();
			graphView.repaint();
			notifyFeluletDone();
		}
	}
	
	
	/*--------------------------------------------------------------------------
		IN	T	E	R	F	É	S	Z
	--------------------------------------------------------------------------*/
	/*
		Az IKeresofa műveletei: mindegyik egy workert indít, ha nincs
		már folyamatban másik művelet.
	*/

	@Override
	public void beszur(int k)
	{
		// Only one operation may run at a time. worker is null until the first operation starts,
		// and the warning dialog has no parent window.
		if(worker != null && !worker.isDone())
		{
			JOptionPane.showMessageDialog(null, 
					"Egy művelet már folyamatban van! "
					+ "Várd meg amíg véget ér!", "Beszúrás",
					JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			// algoView exists only after getAlgoPanel has been called, so that call must come
			// before any operation starts. setText also discards the previous operation's log.
			algoView.setText(k + " beszúrása\n");

			worker = new BeszurWorker(k);
			worker.execute();
		}
	}

	@Override
	public void torol(int k)
	{
		if(worker != null && !worker.isDone())
		{
			JOptionPane.showMessageDialog(null, 
					"Egy művelet már folyamatban van! "
					+ "Várd meg amíg véget ér!", "Törlés", 
					JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			algoView.setText(k + " törlése\n");
			
			worker = new TorolWorker(k);
			worker.execute();
		}
	}
	
	@Override
	public void keres(int k)
	{
		if(worker != null && !worker.isDone())
		{
			JOptionPane.showMessageDialog(null, 
					"Egy művelet már folyamatban van! "
					+ "Várd meg amíg véget ér!", "Keresés", 
					JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			algoView.setText(k + " keresése\n");
			
			worker = new KeresWorker(k);
			worker.execute();
		}
	}
	
	@Override
	public void keresMin()
	{
		if(worker != null && !worker.isDone())
		{
			JOptionPane.showMessageDialog(null, 
					"Egy művelet már folyamatban van! "
					+ "Várd meg amíg véget ér!", "Keresés", 
					JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			algoView.setText("Minimum keresése.\n");
			
			worker = new KeresMinWorker();
			worker.execute();
		}
	}
	
	@Override
	public void keresMax()
	{
		if(worker != null && !worker.isDone())
		{
			JOptionPane.showMessageDialog(null, 
					"Egy művelet már folyamatban van! "
					+ "Várd meg amíg véget ér!", "Keresés", 
					JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			algoView.setText("Maximum keresése.\n");
			
			worker = new KeresMaxWorker();
			worker.execute();
		}
	}
	
	/*--------------------------------------------------------------------------
		M	Á	S	 	F	E	L	É
	--------------------------------------------------------------------------*/
	// A fa grafikus megjelenítése.
	
	public class GraphView extends JPanel
	{
		public GraphView()
		{
			this.addMouseListener(new PopupListener(createPopupMenu()));
		}

		@Override
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;

			setPreferredSize(drawTree(g2));
			/*
				The newly sized panel has to be validated again inside the
				scroll pane's viewport.
			*/
			revalidate();
		}

	
		///////////////////////////////////////////////////////////////////////////Popup

		class PopupListener extends MouseAdapter
		{
			JPopupMenu popup;

			PopupListener(JPopupMenu popupMenu)
			{
				popup = popupMenu;
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				// The popup trigger comes on press on some platforms and on release on others, so
				// both events are checked.
				maybeShowPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				maybeShowPopup(e);
			}

			private void maybeShowPopup(MouseEvent e)
			{
				if(e.isPopupTrigger())
				{
					//If the animation thread is running, then don't do anything.
					if(worker != null && !worker.isDone())
						return;

					//Actual action starts here
					showPopup(popup, e);
				}
			}
			
		}
	}
	
	/*--------------------------------------------------------------------------
		A	K	C	I	Ó	
	--------------------------------------------------------------------------*/
	/*
		Akció névvel, ikonnal és tooltippel.
	*/
	
	abstract class CustomAction extends AbstractAction
	{
		/**
		 *Action constructor
		 *@param name		Caption
		 *@param icon		Icon
		 *@param desc		Tooltip
		 */
		CustomAction(String name, Icon icon, String desc) 
		{
			super(name, icon);
			// SHORT_DESCRIPTION is the text Swing shows as the tooltip.
			putValue(SHORT_DESCRIPTION, desc);
		}
	}
}
