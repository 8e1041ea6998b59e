/*
 * Captures name and value grids so a later run() hands them to SimpleIndustry.showTable for the
 * industry view; the arrays are held by reference, not copied.
 */
package unnamed;

import com.evtanix.android.component.SimpleIndustry;

public class IndustryUpdateRunnable implements Runnable {

	final SimpleIndustry industry;
	final String names[][];
	final int values[][];
	
	public void run(){
		SimpleIndustry.showTable(industry, names, values);
	}
	
	public IndustryUpdateRunnable(SimpleIndustry industry, String names[][], int values[][]){
		this.industry = industry;
		this.names = names;
		this.values = values;
	}
}
