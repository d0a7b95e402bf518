package velvedor.trees;

import java.awt.Component;

/**
 * Interface keresőfák megvalósításához.
 */
public interface IKeresofa
{
    /**
     * Beállíthatóvá teszi, hogy a keresőfa hogyan jelenjen meg.
     * (Pl. bináris fa esetén fel lehessen rajzolni szépen, vagy tömören.)
     * @param megjelenes Konstanssal megadható a kívánt megjelenítési mód.
     */
    public void setMegjelenes(int megjelenes);
    /**
     * Animated insertion; beszurGyorsan inserts the same key without animation.
     */
    public void beszur(int k);
    public void beszurGyorsan(int k);
    public void torol(int k);
    public void keres(int k);
    /**
     * In BinaryTree, order 0 is pre-order, 1 in-order, 2 post-order.
     */
    public void bejar(int order);
    public boolean isBejarasImplemented();
    public void keresMin();
    public void keresMax();
    public void clear();
    public void moveLeaves();
    /**
     * Egyszer tovább lépteti az automatikusan futó algoritmust.
     */
    public void nextAnimeStep();
    /**
     * Kihagyja és befejezi az automatikusan futó algoritmust.
     */
    public void skipAnime();
    public Component getTreePanel();
    public Component getAlgoPanel();
    /**
     * felepitZarojelezettbol reads back the bracketed text this returns.
     */
    public String getZarojelezettAlak();
    public String getExtension();
    public String getName();
    public boolean isMegjelenesImplemented();
    public void felepitZarojelezettbol(String zalak);
}
