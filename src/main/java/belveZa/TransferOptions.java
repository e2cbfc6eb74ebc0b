package belveZa;

import java.util.EnumMap;

/**
 * The options of a transfer and their values. The desktop keeps one set; a paste takes a clone,
 * so a change made during a transfer does not reach it.
 */
public class TransferOptions
{
	public enum CommandOptions
	{
		VERIFY(OPTIONTYPE.BOOLEAN, true, null, null, DISPROPS.SHOWNNORTH, DISPROPS.SHOWSWITCHMENU),
		MD5(OPTIONTYPE.BOOLEAN, false, null, null, DISPROPS.SHOWNNORTH, DISPROPS.SHOWSWITCHMENU),
		RETRY(OPTIONTYPE.BOOLEAN, true, null, null, DISPROPS.SHOWNNORTH, DISPROPS.SHOWSWITCHMENU),
		// 0 stands for unlimited retries
		RETRYMAX(OPTIONTYPE.INT, 3, 0, 100, DISPROPS.SHOWNNORTH),
		MAXDATAVELOCITY(OPTIONTYPE.BOOLEAN, false, null, null, DISPROPS.SHOWNNORTH, DISPROPS.SHOWSWITCHMENU),
		// KB/s; 0 would make the throttle divide by zero
		VELMAX(OPTIONTYPE.INT, 1000, 1, 100000, DISPROPS.SHOWNNORTH),
		LASTMODIFIED(OPTIONTYPE.BOOLEAN, true, null, null, DISPROPS.SHOWOPTIONSMENU),
		DELFAILFILE(OPTIONTYPE.BOOLEAN, true, null, null, DISPROPS.SHOWOPTIONSMENU),
		CONFIRMPASTE(OPTIONTYPE.BOOLEAN, false, null, null, DISPROPS.SHOWOPTIONSMENU);

		public enum OPTIONTYPE
		{
			BOOLEAN, INT
		}

		public enum DISPROPS
		{
			SHOWSWITCHMENU, SHOWOPTIONSMENU, SHOWNNORTH
		}

		private OPTIONTYPE optionType;
		private Object defaultValue;
		private Integer minValue;
		private Integer maxValue;
		private DISPROPS[] showprops;

		CommandOptions(OPTIONTYPE optionType, Object defaultValue, Integer minValue, Integer maxValue, DISPROPS... showprops)
		{
			this.optionType = optionType;
			this.defaultValue = defaultValue;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.showprops = showprops;
		}

		public OPTIONTYPE getOptionType()
		{
			return optionType;
		}

		public boolean showpropsHas(DISPROPS prop)
		{
			for(DISPROPS showprop : showprops)
				if(showprop == prop)
					return true;
			return false;
		}

		public String getLabelText()
		{
			return Text.t(name());
		}

		/**
		 * The key of the option in the ini file.
		 */
		public String getSaveText()
		{
			return name();
		}

		public Integer getMinValue()
		{
			return minValue;
		}

		public Integer getMaxValue()
		{
			return maxValue;
		}
	}

	private EnumMap<CommandOptions, Object> values = new EnumMap<CommandOptions, Object>(CommandOptions.class);

	public TransferOptions()
	{
		for(CommandOptions option : CommandOptions.values())
			values.put(option, option.defaultValue);
	}

	public Object getOptionValue(CommandOptions option)
	{
		return values.get(option);
	}

	public void setOptionValue(CommandOptions option, Object value)
	{
		values.put(option, value);
	}

	/**
	 * The ini key of the option, the same as option.getSaveText().
	 */
	public String getSaveName(CommandOptions option)
	{
		return option.getSaveText();
	}

	public boolean hasOption(String name)
	{
		for(CommandOptions option : CommandOptions.values())
			if(option.name().equals(name))
				return true;
		return false;
	}

	public CommandOptions getOptionByName(String name)
	{
		return CommandOptions.valueOf(name);
	}

	@Override
	public TransferOptions clone()
	{
		TransferOptions copy = new TransferOptions();
		copy.values.putAll(values);
		return copy;
	}
}
