/*
 * Turns workflow file names into names that are stored on disk and turns them back for display.
 * encode URL-encodes only the last path element and then replaces each percent sign with _-_. The
 * decoded file view reverses both steps so a file chooser shows the readable name, while the
 * normal view keeps the chooser's default names.
 */
package com.hp.ov.activator.mwfm.ui.listeners.tools;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.swing.filechooser.FileView;

/**
 * WorkflowFileEncoder
 *
 * An abstract class providing utilities for encoding/decoding filenames
 *
 */
public abstract class WorkflowFileEncoder
{
    /**
     * Read by both encoding and decoding, so a name encoded under one value only decodes correctly
     * under the same value.
     */
    public static String ENCODING = "UTF-8";

    //
    //////////////////////////////////////////////////////////////////////////
    // encoding files
    //////////////////////////////////////////////////////////////////////////
    //

    //
    // file
    //
    public static File encode(File poFile)
    {
        // get existing fields
        String ls_directory = poFile.getParent();
        String ls_filename  = poFile.getName();

        // this must be native mode, don't encode it
        if (ls_directory == null && ls_filename.indexOf(":") != -1)
            return poFile;

        // Encode filename
        try
        {
            // Example: "my flow%1.xml" becomes "my+flow%251.xml" here and "my+flow_-_251.xml"
            // after the percent replacement. A name with no parent that contains a colon is
            // returned unchanged before this step, and if encoding throws, only the percent
            // replacement is applied.
            ls_filename = URLEncoder.encode(ls_filename, ENCODING);
        }
        catch (Exception e)
        {
            // Not caring about encoding exception here
        }

        // Replace %'s with _-_
        ls_filename = replacePercents(ls_filename);

        // The directory part is kept exactly as given; only the name changes.
        return new File(ls_directory, ls_filename);
    }

    private static String replacePercents(String ps_string)
    {
        return replaceStrings(ps_string, "%", "_-_");
    }

    private static String replaceStrings(String ps_string, String ps_find, String ps_replace)
    {
        //
        // replace each instance of ps_find with ps_replace
        //
        while(ps_string.indexOf(ps_find) != -1)
        {
            // Each pass rescans from the start, so the loop ends only because the replacement text
            // never contains ps_find, which holds for both callers here.
            int     li_pos = ps_string.indexOf(ps_find);

            String  ls_prefix = getPrefix(ps_string, li_pos);

            String  ls_suffix = getSuffix(ps_string, ps_find, li_pos);

            ps_string = ls_prefix + ps_replace + ls_suffix;
        }

         return ps_string;
    }

    private static String getSuffix(String ps_string, String ps_find, int pi_pos)
    {
        return ps_string.substring(pi_pos + ps_find.length(), ps_string.length());
    }

    private static String getPrefix(String ps_string, int pi_pos)
    {
        return ps_string.substring(0, pi_pos);
    }

    private static String replaceDashes(String ps_string)
    {
        return replaceStrings(ps_string, "_-_", "%");
    }

    //
    ///////////////////////////////////////////////////////////////////////////
    // Specific FileViews
    ///////////////////////////////////////////////////////////////////////////
    //
    private static class DecodedFileView extends FileView
    {
        public String getName(File poFile)
        {
            String ls_filename = poFile.getName();

            // turn _-_ back into %'s
            ls_filename = replaceDashes(ls_filename);

            // decode filename
            try
            {
                // Runs after the _-_ sequences are turned back into percent signs, so URL escapes
                // are restored first; + decodes back to a space.
                ls_filename = URLDecoder.decode(ls_filename, ENCODING);
            }
            catch (Exception e)
            {
                // Not caring about encoding exception here
            }

            // If decoded filename is blank, return the absolute path
            if (ls_filename.equals(""))
                ls_filename = poFile.getAbsolutePath();

            return ls_filename;
        }
    }

    public static FileView getDecodedFileView()
    {
        return new DecodedFileView();
    }


    /**
     * Overrides nothing, so every FileView method returns null and the chooser falls back to its
     * look-and-feel defaults.
     */
    private static class NormalFileView extends FileView
    {

    }
    public static FileView getNormalFileView()
    {
        return new NormalFileView();
    }
}
