/*
 * Spinner model for an integer option that keeps no list of its own: it reads and writes the value
 * in the shared TransferOptions and saves each step to the ini settings. Up and down move the
 * leading digit by one at its power of ten, so values step through 1 to 9, 10 to 90, 100 to 900,
 * and zero is shown as inf.
 */
package belveZa;

import javax.swing.SpinnerListModel;

public class ExpSpinModel extends SpinnerListModel
{
	private static final long serialVersionUID = 5872368581344902635L;
	private boolean firstCall = true;
	private TransferOptions toptions;
	private TransferOptions.CommandOptions option;

	public ExpSpinModel(TransferOptions.CommandOptions option, TransferOptions toptions)
	{
		super();
		this.option=option;
		this.toptions=toptions;
	}
	
	public Object getValue()
	{
		// Only the first value returned is padded to 13 characters; later calls give the bare
		// value or inf.
		if(firstCall)
		{
			firstCall = false;
			if((Integer)toptions.getOptionValue(option)==0)
			{
				return expandStringToWidth("inf",13);
			}else{
				return expandStringToWidth(""+toptions.getOptionValue(option),13);
			}
		}else
		{
			if((Integer)toptions.getOptionValue(option)==0)
			{
				return "inf";
			}else return toptions.getOptionValue(option);
		}
	}
	
	private static String expandStringToWidth(String inputString, int width)
	{
		String spaces   = "                    "; // 20 spaces
		// Needs inputString no longer than width and width at most 20; inf becomes inf followed by
		// 10 spaces.
		return inputString+spaces.substring(0, width-inputString.length());
	}
	
	public void setValue(Object value) 
	{
		int intValue = Integer.parseInt(value.toString());
		this.toptions.setOptionValue(option, intValue);
		saveIni((Integer)toptions.getOptionValue(option));
		this.fireStateChanged();
	}
	
	public Object getNextValue()
	{
		String intLen = String.valueOf(toptions.getOptionValue(option));
		if((Integer)toptions.getOptionValue(option)<option.getMaxValue())
		toptions.setOptionValue(option,(Integer.parseInt(intLen.substring(0,1))+1)*((int)Math.pow(10,(intLen.length()-1))));
		this.fireStateChanged();
		saveIni((Integer)toptions.getOptionValue(option));
		return toptions.getOptionValue(option);

	}
	
	private void saveIni(Integer integer)
	{
		// Saves the value currently in toptions under the option's save text.
		Ini.setInteger(option.getSaveText(), (Integer)toptions.getOptionValue(option));
	}
	
	public Object getPreviousValue() 
	{
		String s = String.valueOf(toptions.getOptionValue(option));
		if((Integer)toptions.getOptionValue(option)>option.getMinValue())
			if(Integer.parseInt(s.substring(0,1))==1)
			{
				// A leading 1 drops to 9 one magnitude lower, so 1000 gives 900 and 10 gives 9,
				// while 1 gives 0 because the int cast turns 10 to the minus one into 0.
				toptions.setOptionValue(option,(9*((int)Math.pow(10,(s.length()-2)))));
			}else toptions.setOptionValue(option,(Integer.parseInt(s.substring(0,1))-1)*((int)Math.pow(10,(s.length()-1))));
		this.fireStateChanged();
		saveIni((Integer)toptions.getOptionValue(option));
		return toptions.getOptionValue(option);
	}
	
	public void setIntValue(int i)
	{
		// Sets the value without saving it or firing a change event.
		toptions.setOptionValue(option, i);
	}
	
	public int getIntValue()
	{
		return (Integer)toptions.getOptionValue(option);
	}
}
