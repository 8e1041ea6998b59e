/*
 * CurveModel subclass that adds nothing and keeps the base behavior unchanged.
 */
package unnamed;

public class SimpleCurveModel extends CurveModel
{
    public SimpleCurveModel()
    {
    }
}
