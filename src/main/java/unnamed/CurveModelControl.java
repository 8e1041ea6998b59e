/*
 * Contract for an object, bound to a CurveCtrl, that builds a CurveModel from a parameter list and
 * series, updates it in whole or per data index, and clears it.
 */
package unnamed;

import com.evtanix.android.component.curve.CurveCtrl;

import java.util.List;

public abstract interface CurveModelControl
{
    public abstract void setUpUnit(boolean param);

    public abstract void createModel(List params, CurveSeries series);

    public abstract void updateModel();

    public abstract void updateModelData(int index, CurveData data, int i, int j, int k);

    public abstract CurveModel getModel();

    public abstract void forceUpdate();

    public abstract void setCurveCtrl(CurveCtrl ctrl);
    
    public abstract void setModel(CurveModel model);
    
    public abstract void clearModel(boolean param);
}
