/*
 * Base for drawable tree nodes: subclasses supply drawing, hit testing and size, while this class
 * keeps a position and animates it toward a destination. setDestination must come first to fix the
 * step length; repeated move calls then advance the node until isMoving reports false.
 */
package velvedor.nodes;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Megteremt egy absztrakt treenode elemet, amelynek a mozgasat is kezeli.
 *
 */
public abstract class TreeNode {

    public abstract void draw(Graphics2D g2, Boolean highlighted);

    public abstract boolean isInside(Point p);

    public abstract Dimension drawSize();

    public Double xcord = 0.0, ycord = 0.0;
    private Point destination = new Point(0, 0);
    private Double velocity = 2.0;

    public void setDestination(int x, int y) {
        this.destination.move(x, y);

        // The step is one sixteenth of the current distance, so about sixteen move calls reach the
        // target; e.g. from (0,0) to (160,120) the distance is 200, giving steps of 12.5.
        this.velocity = Math.sqrt(Math.pow(this.xcord - destination.x, 2) + Math.pow(this.ycord - destination.y, 2)) / 16;

    }

    public Point getDestination() {
        return new Point(this.destination);
    }

    public void move() {

        Double dist = Math.sqrt(Math.pow(xcord - destination.x, 2) + Math.pow(ycord - destination.y, 2));

        // Once the remaining distance fits in one step, the node snaps exactly onto the target,
        // which isMoving's exact comparison needs; a zero distance gives a zero step and snaps at
        // once.
        if (dist > velocity) {
            this.xcord += (destination.x - xcord) * velocity / dist;
            this.ycord += (destination.y - ycord) * velocity / dist;
        } else {
            this.xcord = (double)destination.x;
            this.ycord = (double)destination.y;
        }

    }

    public Boolean isMoving() {
        if (this.xcord == this.destination.x && this.ycord == this.destination.y) {
            return false;
        }
        return true;
    }
}
