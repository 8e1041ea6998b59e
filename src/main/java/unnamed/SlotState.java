/*
 * Holds four int slots in which -1 means unset. reset clears the first, second and fourth slots
 * but keeps the third, which has its own resetThirdValue. isComplete checks only those same three
 * slots, so the third never affects completeness.
 */
package unnamed;

public class SlotState {
	
	private int secondValue = -1;
	private int thirdValue = -1;
	private int firstValue = -1;
	private int fourthValue = -1;
	public  int getFirstValue() {
		return firstValue;
	}
	public  void setFirstValue(int firstValue) {
		this.firstValue = firstValue;
	}
	public  int getSecondValue() {
		return secondValue;
	}
	public  void setSecondValue(int secondValue) {
		this.secondValue = secondValue;
	}
	public  int getThirdValue() {
		return thirdValue;
	}
	public  void setThirdValue(int thirdValue) {
		this.thirdValue = thirdValue;
	}
	
	public  void reset(){
		firstValue = -1;
		fourthValue = -1;
		secondValue = -1;
	}
	
	public void setFourthValue(int fourthValue) {
		this.fourthValue = fourthValue;
	}
	public int getFourthValue() {
		return fourthValue;
	}
	
	public boolean isComplete(){
		return firstValue!=-1&&fourthValue!=-1&&secondValue!=-1;
	}
	
	public void resetThirdValue(){
		thirdValue = -1;
	}
	
}
