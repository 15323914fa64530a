/*
 * Runs the workflow designer from the command line, either as a batch tool against the database or
 * as the Swing toolbar window. main parses the arguments into db settings, option flags and name
 * lists; any download, delete, deploy or list request runs the matching do* method in that fixed
 * order and then exits. Each do* method first resolves credentials through
 * setUsernamePasswordIfNotExists, then passes host, name and port to WorkflowDeployer before its
 * own WorkflowDeployer calls. Without a batch request, a config file is loaded behind a splash
 * window, named files are opened, and the toolbar accepts dropped XML files.
 */
package com.hp.ov.activator.mwfm.ui;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.WorkflowsBean;
import com.hp.ov.activator.mwfm.engine.object.ConfigException;
import com.hp.ov.activator.mwfm.ui.deployer.WorkflowDeployer;
import com.hp.ov.activator.mwfm.ui.listeners.NodeButtonWatcher;
import com.hp.ov.activator.mwfm.ui.models.configuration.ApplicationConfiguration;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;
import com.hp.ov.activator.mwfm.ui.windows.WindowConstants;
import com.hp.ov.activator.util.ActivatorVersion;
import com.hp.ov.activator.util.DBAccessFileReader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.UIManager;

public class mwfmUI
  implements WindowConstants
{
  /**
   * Created once in main and passed to the ToolbarWindow constructor; it stays null on the batch
   * path.
   */
  static NodeButtonWatcher nodeButtonWatcher;

  /**
   * Directory holding dbAccess.cfg, built from the ACTIVATOR_ETC system property plus config; only
   * setUsernamePasswordIfNotExists reads it, and only when the credentials were not both given.
   */
  private static String activatorConfigDir = System.getProperty("ACTIVATOR_ETC") + File.separator + "config";

  //-----------------------------------------------------------------------
  public static void main( String args[] )
  {
    // Each db value stays null unless its option appears, and null host, name or port values are
    // passed to WorkflowDeployer unchanged.
    String dbUsername = null;
    String dbPassword = null;
    String dbHostname = null;
    String dbSid = null;
    String dbPort = null;
    boolean useNativeLook = false;
    boolean handledAnything = false;
    // Defaults to the CONFIG_FILE system property; a later -config option overrides it.
    String configFile = System.getProperty ("CONFIG_FILE");

    // Bare arguments, opened as workflow files only on the GUI path; they are ignored whenever a
    // batch option runs.
    ArrayList tempWorkflowsList = new ArrayList();
    ArrayList downloadWorkflowsList = new ArrayList();
    ArrayList deployWorkflowsList = new ArrayList();
    ArrayList deleteWorkflowsList = new ArrayList();

    boolean doListWorkflows = false;    // Set to true when -listWorkflows option used

    // First of all do command line processing
    for ( int i = 0; i < args.length; i++ )
    {
      // Help and -version end the process at once with status 0, even if other options came
      // earlier in the list.
      if ( args[i].equals("?") || args[i].equals("-?") || args[i].equalsIgnoreCase("-usage") )
      {
        usage();
        System.exit(0);
      }
      if ( args[i].equalsIgnoreCase("-version") )
      {
        System.out.println (getVersion());
        System.exit(0);
      }
      if ( args[i].equalsIgnoreCase("-listWorkflows") )
      {
        doListWorkflows = true;
      }
      else if ( args[i].equalsIgnoreCase("-deployWorkflows") )
      {
        // pickUpArguments returns the index of the last name it took, so the loop's own increment
        // moves on to the next option. For -deployWorkflows a b -listWorkflows it takes a and b
        // and returns 2, and the loop resumes at 3. With no names it returns i itself and the list
        // stays empty.
        i = pickUpArguments(deployWorkflowsList, args, i+1);
      }
      else if ( args[i].equalsIgnoreCase("-deleteWorkflow") )
      {
        // Repeating an option appends to the same list, so -deleteWorkflow a -deleteWorkflow b
        // deletes both.
        i = pickUpArguments(deleteWorkflowsList, args, i+1);
      }
      else if ( args[i].equalsIgnoreCase("-downloadWorkflow") )
      {
        i = pickUpArguments(downloadWorkflowsList, args, i+1);
      }
      else if ( args[i].equalsIgnoreCase("-dbUser") )
      {
        // getValue exits with status 1 if the next argument is missing or starts with a dash;
        // otherwise i is advanced past the consumed value.
        dbUsername = getValue(args, i, "dbUser");
        i++;
      }
      else if ( args[i].equalsIgnoreCase("-dbPassword") )
      {
        dbPassword = getValue(args, i, "dbPassword");
        i++;
      }
      else if ( args[i].equalsIgnoreCase("-dbHost") )
      {
        dbHostname = getValue(args, i, "dbHost");
        i++;
      }
      else if ( args[i].equalsIgnoreCase("-dbName") )
      {
        dbSid = getValue(args, i, "dbName");
        i++;
      }
      else if ( args[i].equalsIgnoreCase("-dbPort") )
      {
        dbPort = getValue(args, i, "dbPort");
        i++;
      }
      else if ( args[i].startsWith("-") )
      {
        // -native and -config are checked only after the db options; any other argument starting
        // with a dash is an error.
        if ( args[i].equalsIgnoreCase("-native") )
        {
          useNativeLook = true;
        }
        else if ( args[i].equalsIgnoreCase("-config") )
        {
          configFile = getValue(args, i, "config");
          i = i + 1;
        }
        else
        {
          // The doubled quotes are MessageFormat's escape for a literal quote around the argument.
          // This path returns from main without calling System.exit.
          System.err.println(MessageFormat.format(MsgHandler.getString("291", "unrecognized parameter ''{0}''"), new String[] {args[i]}));
          usage(System.err);
          return;
        }
      }
      else
      {
        // Assume remaining arguments are to be treated as workflow filenames to open
        tempWorkflowsList.add(args[i]);
      }
    }

    // Batch operations run in the order download, delete, deploy, list, whatever their order on
    // the command line, and each one resolves credentials again.
    if ( downloadWorkflowsList.size() > 0 )
    {
      doDownloadWorkflow(downloadWorkflowsList, dbUsername, dbPassword, dbHostname, dbSid, dbPort);
      handledAnything = true;
    }
    if ( deleteWorkflowsList.size() > 0 )
    {
      doDeleteWorkflow(deleteWorkflowsList, dbUsername, dbPassword, dbHostname, dbSid, dbPort);
      handledAnything = true;
    }
    if ( deployWorkflowsList.size() > 0 )
    {
      doDeployWorkflows(deployWorkflowsList, dbUsername, dbPassword, dbHostname, dbSid, dbPort);
      handledAnything = true;
    }
    if ( doListWorkflows )
    {
      doListWorkflows(dbUsername, dbPassword, dbHostname, dbSid, dbPort);
      handledAnything = true;
    }
    // Any batch request ends the process here, so workflow file arguments, -native and -config
    // have no effect alongside one.
    if ( handledAnything )
    {
      System.exit(0);
    }

    // Now we are going to load Designer from GUI

    // Check the config file parameter
    if ( configFile == null )
    {
      // The GUI path needs a configuration file from CONFIG_FILE or -config; without one it prints
      // usage to stderr and returns.
      System.err.println(MsgHandler.getString("293", "config file not set as system property, required as a parameter"));
      usage(System.err);
      return;
    }

    // Set the look and feel as requested
    try
    {
      // Without -native a fixed Windows look and feel class is requested; if either call fails,
      // the exception is swallowed and Swing keeps its current look and feel.
      if ( useNativeLook )
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      else
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    }
    catch ( Exception ex )
    {
      // do nothing
    }

    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    // The splash shows the image and the version text while configuration loads, and is disposed
    // only after the toolbar window is visible.
    JWindow splashWindow = new JWindow();
    splashWindow.getContentPane().add(new JLabel(new ImageIcon(ClassLoader.getSystemResource("images/splash.png"))), BorderLayout.CENTER );
    splashWindow.getContentPane().add(new JLabel(ActivatorVersion.getVersion(), JLabel.CENTER ), BorderLayout.SOUTH);
    splashWindow.pack();
    // Centers the packed splash: a 400 by 300 splash on a 1920 by 1080 screen is placed at (760,
    // 390).
    splashWindow.setLocation((int)(screenSize.getWidth() - splashWindow.getSize().width)/2, (int)(screenSize.getHeight() - splashWindow.getSize().height)/2);
    splashWindow.setVisible(true);
    splashWindow.toFront();

    nodeButtonWatcher = new NodeButtonWatcher();
    try
    {
        // Configuration is loaded before the toolbar window is built. Any failure exits with
        // status 1 without printing anything here.
        ApplicationConfiguration.loadConfiguration(configFile);
    }
    catch ( Exception e )
    {
       System.exit(1);
    }

    final ToolbarWindow toolbarFrame = new ToolbarWindow(TOOLBAR_WINDOW_CAPTION, nodeButtonWatcher);
    toolbarFrame.setIconImage(new ImageIcon(ClassLoader.getSystemResource("images/designer.gif")).getImage());
    // The window takes two thirds of each screen dimension and is centered; on a 1920 by 1080
    // screen it is 1280 by 720 at (320, 180).
    toolbarFrame.setSize((int)screenSize.getWidth() * 2 / 3, (int)screenSize.getHeight() * 2 / 3);
    toolbarFrame.setLocation((int)(screenSize.getWidth() - toolbarFrame.getSize().width)/2, (int)(screenSize.getHeight() - toolbarFrame.getSize().height)/2);

    if ( tempWorkflowsList.size() > 0 )
    {
      // Files are opened in argument order. A missing or unreadable file only prints a message and
      // is skipped, but a ConfigException ends the process with status 1 before the window is
      // shown.
      for ( int i = 0; i < tempWorkflowsList.size(); i++ )
      {
        String workflowFileName = (String)tempWorkflowsList.get(i);
        File fileToOpen = new File(workflowFileName);
        if ( fileToOpen.exists() )
        {
          if ( fileToOpen.canRead() )
          {
            try
            {
              toolbarFrame.openFile(fileToOpen);
            }
            catch ( ConfigException ce )
            {
              System.err.println(MessageFormat.format(MsgHandler.getString("296", "unable to load workflow file ''{0}'': {1}"), new String[] {fileToOpen.getAbsolutePath(), ce.toString()}));
              System.exit(1);
            }
          }
          else
            System.err.println(MessageFormat.format(MsgHandler.getString("373", "{0}: can't read"), new String[] {fileToOpen.getAbsolutePath()}));
        }
        else
          System.err.println(MessageFormat.format(MsgHandler.getString("374", "{0}: not found"), new String[] {fileToOpen.getAbsolutePath()}));
      }
    }
    // Dropped files are opened the same way as command-line files, except that errors go to a
    // dialog instead of ending the process.
    new DropTarget(toolbarFrame, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetListener()
    {

      public void drop(DropTargetDropEvent dropEvt)
      {
        try
        {
          // Only file-list drops are accepted; anything else, such as dragged text, is rejected.
          if (dropEvt.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
          {
            dropEvt.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            List droppedFiles =
              (List)dropEvt.getTransferable().getTransferData(
                DataFlavor.javaFileListFlavor);

            for (Object droppedFile : droppedFiles) {
              File curr = (File)droppedFile;
             String fileName = curr.getAbsolutePath().toLowerCase();
              // The path is lower-cased first, so .XML and .Xml also match; other files in the
              // same drop are skipped without a message.
              if (fileName.endsWith(".xml"))
              {
                try
                {
                  toolbarFrame.openFile(curr);
                }
                catch (ConfigException e)
                {
                  toolbarFrame.getMo_toolbarWindowMenuListener().showErrorDialog(e);
                }
              }
            }

            // The drop is reported complete even when some files failed to open, because those
            // failures were already shown in dialogs.
            dropEvt.dropComplete(true);
          }
          else
          {
            dropEvt.rejectDrop();
          }
        }
        catch (IOException io)
        {
          toolbarFrame.getMo_toolbarWindowMenuListener().showErrorDialog(io);
        }
        catch (UnsupportedFlavorException ufe)
        {
          toolbarFrame.getMo_toolbarWindowMenuListener().showErrorDialog(ufe);
        }
      }

      // The drag callbacks are empty; all checking happens in drop.
      public void dragEnter(DropTargetDragEvent arg0)
      {
      }

      public void dragOver(DropTargetDragEvent arg0)
      {
      }

      public void dropActionChanged(DropTargetDragEvent arg0)
      {
      }

      public void dragExit(DropTargetEvent arg0)
      {
      }

    });
    // The splash is hidden only after the toolbar is shown, so one of the two windows is on screen
    // throughout startup.
    toolbarFrame.setVisible(true);
    splashWindow.setVisible(false);
    splashWindow.dispose();
  }
  //-----------------------------------------------------------------------
  private static void usage()
  {
    // Help requests print to standard output; error paths call the PrintStream overload with
    // System.err.
    usage(System.out);
  }

  //-----------------------------------------------------------------------
  private static void usage(PrintStream o)
  {
    // Only the first line goes through MsgHandler; the option table is always printed in English.
    o.println(MsgHandler.getString("375", "Usage: designer [OPTIONS] [workflow files]"));
    o.println();
    o.println("[OPTIONS]");
    o.println("  -version                Display version information and exit");
    o.println("  -native                 Set native look and feel");
    o.println("  -config     cfg         Alternate configuration file");
    o.println("  -dbHost     <DBHOST>    Name of the database host. Defaults to configured db host");
    o.println("  -dbName     <DBSID>     Name of the database instance.");
    o.println("  -dbPort     <DBPORT>    Oracle database port. Default is 1521");
    o.println("  -dbUser     <DBUSER>    User name of the database instance");
    o.println("  -dbPassword <DBPASSWD>  Password of db user name");
    o.println("  -listWorkflows          List deployed workflows");
    o.println("  -downloadWorkflow wf    Download the specified workflows");
    o.println("  -deleteWorkflow wf      Mark the specified workflows as deleted");
    o.println("  -deployWorkflows wf     Deploy the specified workflows");
  }

  //-----------------------------------------------------------------------
  /**
  * Return current software version.
  * @return Version string.
  */
  private static String getVersion()
  {
    return ActivatorVersion.getVersion();
  }

  //-----------------------------------------------------------------------
  /**
  * Sets the Username and Password. If these parameters are supplied at the
  * command line then the username & password will be set to those values. If
  * not it will try and retrieve them from dbAccess.cfg.
  * @param dbUsername
  * @param dbPassword
  * @throws Exception
  */
  private static void setUsernamePasswordIfNotExists(String dbUsername, String dbPassword) throws Exception
  {
    // Command-line credentials are used only when both are given; if either is missing, both are
    // replaced by the values read from dbAccess.cfg.
    if ( (dbUsername != null) && (dbPassword != null) )
    {
      WorkflowDeployer.setUsernamePassword(dbUsername, dbPassword);
    }
    else
    {
      // A missing dbAccess.cfg and a file lacking either value raise the same exception, whose
      // message each caller prints before skipping its operation.
      File dbPasswordFile = new File (activatorConfigDir + File.separator + "dbAccess.cfg");
      if (! dbPasswordFile.exists())
        throw new Exception(MsgHandler.getString("376", "Database Username and Password must be must be supplied using -dbUser (or) -dbPassword option"));

      DBAccessFileReader dbAccessFileReader = DBAccessFileReader.getDBAccessCredentials(activatorConfigDir + File.separator + "dbAccess.cfg");

      dbUsername = dbAccessFileReader.getDbUsername();
      dbPassword = dbAccessFileReader.getDbPassword();

      if ( (dbUsername == null) || (dbPassword == null) )
        throw new Exception(MsgHandler.getString("376", "Database Username and Password must be must be supplied using -dbUser (or) -dbPassword option"));

      WorkflowDeployer.setUsernamePassword(dbUsername, dbPassword);
    }
  }

  //-----------------------------------------------------------------------
  /**
  * Sets the Data Base Parameters like Host, SID and Port Number
  */
  private static void setDbParameters(String dbHostname, String dbSid, String dbPort)
  {
    // Each batch method calls this after the credentials are set and before its WorkflowDeployer
    // operation, which receives no host, name or port of its own.
    WorkflowDeployer.setDbParameters(dbHostname, dbSid, dbPort);
  }

  //-----------------------------------------------------------------------
  /*
  * Method to List the Workflow names, versions and Status
  */
  private static void doListWorkflows(String dbUsername, String dbPassword, String dbHostname, String dbSid, String dbPort)
  {

    try
    {
      // A credential failure is printed to standard output, unlike the listing error below, and no
      // listing is attempted.
      setUsernamePasswordIfNotExists(dbUsername, dbPassword);
    }
    catch (Exception e)
    {
      System.out.println(MessageFormat.format(MsgHandler.getString("377", "Problem listing workflows: {0}"), new String[] {e.getMessage()}));
      return;
    }

    setDbParameters(dbHostname, dbSid, dbPort);
    Vector workflowList = null;
    try
    {
      workflowList = WorkflowDeployer.listWorkflows();
    }
    catch (Exception e)
    {
      System.err.println(MessageFormat.format(MsgHandler.getString("378", "Error: Exception listing workflows: {0}"), new String[] {e.getMessage()}));
      return;
    }
    // A null result means nothing is deployed; an empty vector instead prints the header row
    // between two dashed lines.
    if ( workflowList == null )
    {
      System.out.println(MsgHandler.getString("379", "No workflows are currently deployed on the system!"));
      return;
    }

    // Workout what the longest name, version and status string is
    System.out.println("");
    String colName = MsgHandler.getString("29", "Name");
    String colVersion = MsgHandler.getString("380", "Version");
    String colStatus = MsgHandler.getString("381", "Status");
    // Each column width is the longer of its longest value and its header; the status text comes
    // from using the numeric status as an index into STATUS_LOOKUP.
    int maxName = 0;
    int maxVersion = 0;
    int maxStatus = 0;
    Enumeration e = workflowList.elements();
    while (e.hasMoreElements())
    {
      WorkflowsBean workflowBean = (WorkflowsBean)e.nextElement();
      int len = workflowBean.getName().length();
      if ( len > maxName )
        maxName = len;
      len = workflowBean.getVersion().toString().length();
      if ( len > maxVersion )
        maxVersion = len;
      len = WorkflowsBean.STATUS_LOOKUP[workflowBean.getStatus().intValue()].length();
      if ( len > maxStatus )
        maxStatus = len;
    }
    // If the longest name is 3 characters, the four-letter default Name header raises maxName to
    // 4.
    if ( colName.length() > maxName )
      maxName = colName.length();
    if ( colVersion.length() > maxVersion )
      maxVersion = colVersion.length();
    if ( colStatus.length() > maxStatus )
      maxStatus = colStatus.length();

    // Create header row
    int totalLength = maxName + 14 + 1 + maxVersion + 14 + 1 + maxStatus + 7 + 1;
    StringBuffer sb = new StringBuffer();
    // setLength pads with NUL characters, which are printed as spaces. Each insert below targets an
    // absolute index in that padding, so each "|" sits 7 past its column's width and the next column
    // starts 8 further on. With widths 8, 7 and 6 the marks fall at 15, 37 and 58. Inserted text
    // makes the printed row longer than totalLength.
    sb.setLength(totalLength);
    sb.insert(0, colName);
    sb.insert(maxName + 7, "|");
    sb.insert(maxName + 14 + 1, colVersion);
    sb.insert(maxName + 14 + 1 + maxVersion + 7, "|");
    sb.insert(maxName + 14 + 1 + maxVersion + 14 + 1, colStatus);
    sb.insert(maxName + 14 + 1 + maxVersion + 14 + 1 + maxStatus + 7, "|");
    sb.trimToSize();
    System.out.println(sb.toString().replace('\0', ' '));
    // The buffer is reused for a dashed line exactly totalLength long, printed under the header
    // and again after the rows; with widths 8, 7 and 6 that is 59 dashes.
    sb.setLength(0);
    for ( int i = 0; i < totalLength; i++ )
    {
      sb.append("-");
    }
    System.out.println(sb.toString());

    // List what's there
    Enumeration eList = workflowList.elements();
    while (eList.hasMoreElements())
    {
      WorkflowsBean workflowBean = (WorkflowsBean)eList.nextElement();
      // Null entries print no row. Rows use the same absolute offsets as the header, so each value
      // starts under its header whatever the length of the values before it.
      if ( workflowBean != null )
      {
        StringBuffer sb2 = new StringBuffer();
        sb2.setLength(totalLength);
        sb2.insert(0, workflowBean.getName());
        sb2.insert(maxName + 7, "|");
        // The version object is inserted in its string form, the same text that was measured for
        // maxVersion.
        sb2.insert(maxName + 14 + 1, workflowBean.getVersion());
        sb2.insert(maxName + 14 + 1 + maxVersion + 7, "|");
        sb2.insert(maxName + 14 + 1 + maxVersion + 14 + 1, WorkflowsBean.STATUS_LOOKUP[workflowBean.getStatus().intValue()]);
        sb2.insert(maxName + 14 + 1 + maxVersion + 14 + 1 + maxStatus + 7, "|");
        sb2.trimToSize();
        System.out.println(sb2.toString().replace('\0', ' '));
      }
    }
    // sb still holds the dashed line, which closes the table.
    System.out.println(sb.toString());
    System.out.println("");
  }

  //-----------------------------------------------------------------------
  /*
  * Method deploys the Workflow
  */
  private static void doDeployWorkflows(ArrayList deployWorkflowsList, String dbUsername, String dbPassword, String dbHostname, String dbSid, String dbPort)
  {
    try
    {
      // Credentials and db parameters are set first because retriveDBConnection takes no arguments
      // of its own.
      setUsernamePasswordIfNotExists(dbUsername, dbPassword);
    }
    catch (Exception e)
    {
      System.out.println(MessageFormat.format(MsgHandler.getString("382", "Problem deploying workflows: {0}"), new String[] {e.getMessage()}));
      return;
    }
    setDbParameters(dbHostname, dbSid, dbPort);
    Connection connection = null;
    boolean deployed = false;

    try
    {
      // One connection is shared by every deployment and closed after the loop. If opening it
      // fails, only the reason is printed and each workflow is still attempted with a null
      // connection.
      connection = WorkflowDeployer.retriveDBConnection();
    }
    catch (Exception e)
    {
      System.err.println(MessageFormat.format(MsgHandler.getString("385", "Reason: {0}"), new String[] {e.getMessage()}));
    }

    for ( int i = 0; i < deployWorkflowsList.size(); i++ )
    {
      String workflowName = (String)deployWorkflowsList.get(i);
      try
      {
        // A failure for one workflow prints its name and reason and moves on to the next; deployed
        // records whether at least one succeeded.
        WorkflowDeployer.deployWorkflows(workflowName, connection);
        System.out.println(MessageFormat.format(MsgHandler.getString("383", "Workflow, {0}, deployed"), new String[] {workflowName}));
        deployed = true;
      }
      catch (Exception e)
      {
        System.err.println(MessageFormat.format(MsgHandler.getString("384", "Error: failed to deploy workflow: {0}"), new String[] {workflowName}));
        System.err.println(MessageFormat.format(MsgHandler.getString("385", "Reason: {0}"), new String[] {e.getMessage()}));
      }
    }

    // Close the connection
    if (connection != null)
    {
      try
      {
        connection.close();
      }
      catch (SQLException e)
      {
        System.err.println(MessageFormat.format(MsgHandler.getString("527", "Problem closing database connection: {0}"), new String[] { e.getMessage() }));
      }
    }
    // The reload reminder is printed only when at least one workflow was deployed.
    if ( deployed )
    {
      System.out.println(MsgHandler.getString("386", "Remember to reload workflows in the ServiceActivator GUI"));
    }
  }

  //-----------------------------------------------------------------------
  /*
  * Method to mark the Workflows for deletion
  */
  private static void doDeleteWorkflow(ArrayList deleteWorkflowsList, String dbUsername, String dbPassword, String dbHostname, String dbSid, String dbPort)
  {
    try
    {
      setUsernamePasswordIfNotExists(dbUsername, dbPassword);
    }
    catch (Exception e)
    {
      System.out.println(MessageFormat.format(MsgHandler.getString("387", "Problem deleting workflow: {0}"), new String[] {e.getMessage()}));
      return;
    }
    setDbParameters(dbHostname, dbSid, dbPort);
    boolean deleted = false;
    // Each name is marked for deletion on its own; a failure is reported and does not stop the
    // rest, and the reminder follows only if one succeeded.
    for ( int i = 0; i < deleteWorkflowsList.size(); i++ )
    {
      String workflowName = (String)deleteWorkflowsList.get(i);
      try
      {
        WorkflowDeployer.deleteWorkflow(workflowName);
        System.out.println(MessageFormat.format(MsgHandler.getString("388", "Workflow, {0}, marked for deletion"), new String[] {workflowName}));
        deleted = true;
      }
      catch (Exception e)
      {
        System.err.println(MessageFormat.format(MsgHandler.getString("389", "Error: failed to mark workflow for deletion: {0}"), new String[] {workflowName}));
        System.err.println(MessageFormat.format(MsgHandler.getString("385", "Reason: {0}"), new String[] {e.getMessage()}));
      }
    }
    if ( deleted )
    {
      System.out.println(MsgHandler.getString("386", "Remember to reload workflows in the ServiceActivator GUI"));
    }
  }

  //-----------------------------------------------------------------------
  /*
  * Method to download the workflow
  */
  private static void doDownloadWorkflow(ArrayList downloadWorkflowsList, String dbUsername, String dbPassword, String dbHostname, String dbSid, String dbPort)
  {
    try
    {
      setUsernamePasswordIfNotExists(dbUsername, dbPassword);
    }
    catch (Exception e)
    {
      System.out.println(MessageFormat.format(MsgHandler.getString("390", "Problem downloading workflow: {0}"), new String[] {e.getMessage()}));
      return;
    }
    setDbParameters(dbHostname, dbSid, dbPort);

    // Each workflow is downloaded on its own with no reminder afterwards; the success message
    // reuses the workflow name as the file name.
    for ( int i = 0; i < downloadWorkflowsList.size(); i++ )
    {
      String workflowName = (String)downloadWorkflowsList.get(i);
      try
      {
        WorkflowDeployer.downloadWorkflow(workflowName);
        System.out.println(MessageFormat.format(MsgHandler.getString("391", "Workflow, {0}, downloaded to current directory as {0}.xml"), new String[] {workflowName}));
      }
      catch (Exception e)
      {
        System.err.println(MessageFormat.format(MsgHandler.getString("392", "Error: failed to download workflow: {0}"), new String[] {workflowName}));
        System.err.println(MessageFormat.format(MsgHandler.getString("385", "Reason: {0}"), new String[] {e.getMessage()}));
      }
    }
  }

  //-----------------------------------------------------------------------
  /***
  * Grab as many arguments for the command as you
  * can that doesn't start with "-".
  *
  * @return index of the last argument taken
  */
  private static int pickUpArguments(ArrayList anArrayList, String[] anArgs, int anOffset)
  {
    // A name that itself starts with a dash can never be collected, because it ends the run of
    // names.
    while (anOffset < anArgs.length)
    {
      if (anArgs[anOffset].startsWith("-"))
        break;
      anArrayList.add(anArgs[anOffset]);
      anOffset++;
    }
    // Returning one before the stop index lets main's loop increment land on the stopping
    // argument; when the names run to the end of args this is args.length - 1.
    return (anOffset - 1);
  }

  //-----------------------------------------------------------------------
  private static String getValue(String[] anArgs, int anOffset, String aParm)
  {
    String value = null;

    // If you indexed the args array beyond the last value, or
    // if you have found a new option as the parm value, then raise an error.
    anOffset = anOffset + 1;
    // The value is the very next argument; for -dbUser -dbPassword x, the dash on -dbPassword
    // makes the dbUser value invalid and the process exits with status 1.
    if ( ( anOffset < anArgs.length ) && (!anArgs[anOffset].startsWith("-")) )
      value = anArgs[anOffset];
    else
    {
      System.err.println(MessageFormat.format(MsgHandler.getString("393", "Invalid or no {0} specified"), new String[] {aParm}));
      System.exit(1);
    }
    return value;
  }
}
