/*
 * Declares switches that turn tool controls and animation off and back on for whatever implements
 * it.
 */
package velvedor;

public interface IFelulet {

    public void disableTools();

    public void enableTools();

    public void disableAnim();

    public void enableAnim();

}
