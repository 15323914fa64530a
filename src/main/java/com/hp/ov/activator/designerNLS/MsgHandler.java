/*
 * Looks up localized strings in the designerRB resource bundle, falling back to the caller's
 * default. The bundle is resolved once, on the first call, for the default locale. English skips
 * the bundle, and a missing bundle or key also yields the default.
 */
package com.hp.ov.activator.designerNLS;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * -----------------------------------------------------------------------
 * Adds internationalization support.
 */

public class MsgHandler
{
	
	private static ResourceBundle rb = null;
	private static boolean initialized = false; // identifies to init the resource bundle (once)

	
	public static String getString(String key, String defaultString)
	{
		String s;
		if (!initialized)
		{
		  rb = null;
		  Locale l = Locale.getDefault();
		  if (!l.getLanguage().equals("en"))
		  {
			try
			{
			  rb = ResourceBundle.getBundle("designerRB",l);
			}
			catch (Exception e)
			{
			  rb = null;
			}
	 	  }
		  initialized = true;
		}

		if (rb == null)
		  return defaultString;

		try
		{
		  s = rb.getString(key);
		}
		catch (Exception e)
		{
		  return defaultString;
		}
		return s;
	}
}
