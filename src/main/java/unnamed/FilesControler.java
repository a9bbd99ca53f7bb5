/*
 * Drives the file tab, which holds a model table and a file table, both filled from the server
 * through Session. Selecting a model filters the file list. Mount, dismount, delete and reload act
 * on every selected file row, call Session per file and then reload the list. The server's list is
 * kept in allFiles as "model;file;status;..." strings that the private helpers edit in place, and
 * each refresh replaces it whole. Progress is shown through MenuUtil.startWait and stopWait.
 */
package unnamed;

import ch.tormelia.geoshop.server.IServerModel;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.swixml.component.JSortTable;

public class FilesControler {

	/**
	 * Holds the name from column 0 of the last selected model row. Only getSelectedModel sets it,
	 * and command_refresh_filelist filters with it.
	 */
	private static String selectedModel;
	private static String selectedFile;
	
	/**
	 * Stays null until command_refresh_filelist first runs, so the private helpers need a refresh
	 * before them.
	 */
	private static Vector allFiles = null;
	private static int tablerows;
	
	private static final String MOUNTED_FILE = "MOUNTED";
	private static final String DISMOUNTED_FILE = "DISMOUNTED";
	
	/**
	 * Found once when the class is initialised, so MenuUtil must already be set up by then.
	 */
	private static JSortTable files_modellist = (JSortTable)MenuUtil.find( "files_modellist" );
	private static JSortTable files_filelist = (JSortTable)MenuUtil.find( "files_filelist" );

	/**
	 * Empties both tables; rows arrive only through the refresh commands.
	 */
	public static void init() {
		DefaultTableModel dtm = (DefaultTableModel)files_modellist.getModel();
		dtm.setRowCount(0);
		DefaultTableModel dtm2 = (DefaultTableModel)files_filelist.getModel();
		dtm2.setRowCount(0);
	}
	
//************************************************************************

	private static int getSelectedModel() {
		// Returns the row index, negative when nothing is selected. Only a real selection updates
		// selectedModel, so otherwise the old name stays.
		int index = files_modellist.getSelectedRow();
		if( index < 0 ) return index;
		selectedModel = files_modellist.getValueAt(index, 0).toString();
		return index;
	}

	//************************************************************************	
	
	private static void mountFile(String selectedModel, String selectedFile)
		{
		// Matches exact model and file names and rewrites the entry to model;file;MOUNTED;LOCAL,
		// dropping any other fields. For example, "roads;a.itf;DISMOUNTED;X" becomes
		// "roads;a.itf;MOUNTED;LOCAL". Each entry needs at least two fields, or elementAt throws.
		for (int i=0; i<allFiles.size(); i++)
			{
			Vector fileVector = new Vector(0);
			String file = (String)allFiles.elementAt(i);
			StringTokenizer st = new StringTokenizer(file,";");
			while (st.hasMoreTokens())
				{
				fileVector.add(st.nextToken());
				}
			String thisModel = (String)fileVector.elementAt(0);
			String thisFilename = (String)fileVector.elementAt(1);
			if (thisModel.equals(selectedModel) && thisFilename.equals(selectedFile))
				{
				String newValue = thisModel + ";" + thisFilename + ";" + MOUNTED_FILE + ";LOCAL";
				allFiles.setElementAt(newValue, i);
				}
			}
		}
	
	//************************************************************************	
	
	private static void dismountFile(String selectedModel, String selectedFile)
		{
		// Uses the same matching as mountFile, with DISMOUNTED as the status.
		for (int i=0; i<allFiles.size(); i++)
			{
			Vector fileVector = new Vector(0);
			String file = (String)allFiles.elementAt(i);
			StringTokenizer st = new StringTokenizer(file,";");
			while (st.hasMoreTokens())
				{
				fileVector.add(st.nextToken());
				}
			String thisModel = (String)fileVector.elementAt(0);
			String thisFilename = (String)fileVector.elementAt(1);
			if (thisModel.equals(selectedModel) && thisFilename.equals(selectedFile))
				{
				String newValue = thisModel + ";" + thisFilename + ";" + DISMOUNTED_FILE + ";LOCAL";
				allFiles.setElementAt(newValue, i);
				}
			}
		}
	
	//************************************************************************	
	
	private static void deleteFile(String selectedModel, String selectedFile)
		{
		// Removes the matching entry from allFiles, using the same exact model and file test.
		for (int i=0; i<allFiles.size(); i++)
			{
			Vector fileVector = new Vector(0);
			String file = (String)allFiles.elementAt(i);
			StringTokenizer st = new StringTokenizer(file,";");
			while (st.hasMoreTokens())
				{
				fileVector.add(st.nextToken());
				}
			String thisModel = (String)fileVector.elementAt(0);
			String thisFilename = (String)fileVector.elementAt(1);
			if (thisModel.equals(selectedModel) && thisFilename.equals(selectedFile))
				{
				allFiles.removeElementAt(i);
				}
			}
		}
	
	//************************************************************************

	public static void command_refresh_modellist( EventObject e )
	{
		try
		{
			// A null event marks an internal call from another command. It then shows no wait
			// messages of its own, leaving the caller's status text in place.
			if( e != null )
			{
				MenuUtil.startWait("retrieving models");
			}
			Vector models = Session.getModels();
			// Each row is a one-column Vector holding the model name.
			Vector modelswithnames = new Vector(models.size());
			for( Enumeration en = models.elements(); en.hasMoreElements(); )
			{
				IServerModel m = (IServerModel)en.nextElement();
				Vector inmodel = new Vector(0);
				inmodel.add(m.getModelName());
				modelswithnames.add(inmodel);
			}

			SwingUtil.setTableData( files_modellist, modelswithnames );
			// The file table is emptied whenever models are reloaded, so it stays blank until a
			// file refresh.
			DefaultTableModel dtm2 = (DefaultTableModel)files_filelist.getModel();
			dtm2.setRowCount(0);
			if( e != null )
			{
				MenuUtil.stopWait("models retrieved");
			}
		}
		catch( Exception ex )
		{
			if( e != null )
			{
				MenuUtil.stopWait("unable to retrieve models");
			}
		}
	}

	//************************************************************************

	public static void command_delete_model( EventObject e )
	{
		try {
			// With no row selected, a status text is shown and nothing is sent to the server.
			int index = getSelectedModel();
			if( index < 0 )
			{
				MenuUtil.stopWait("no model selected");
				return;
			}

			MenuUtil.startWait("deleting model "+selectedModel+" ...");
			if( Session.deleteModel( selectedModel ) )
			{
				MenuUtil.stopWait("model "+selectedModel+" deleted");
				// The name is cleared and the list reloaded with a null event, so the "deleted"
				// text stays shown.
				selectedModel = null;
				command_refresh_modellist( null );
			}
			else
			{
				MenuUtil.stopWait("unable to delete model "+selectedModel);
			}
		}
		catch( Exception ex )
		{
			MenuUtil.stopWait("unable to delete model");
		}
	}
	
	//************************************************************************
	
	public static void command_refresh_filelist( EventObject e )
	{
		try
		{
			MenuUtil.startWait("retrieving files");
			// Only the sign of the index is used: negative shows every file, otherwise only those
			// of selectedModel.
			int modelId = getSelectedModel();

			allFiles = Session.getFiles();
			Vector filesforselection = new Vector(allFiles.size());
			for( int i = 0; i < allFiles.size(); i++ )
			{
				String s = (String)allFiles.elementAt(i);
				Vector inffs = new Vector(0);
				// With no model selected every entry is shown. Otherwise the case-insensitive
				// prefix test includes the ";", so model "Roads" matches "roads;a.itf;..." but not
				// "Roadsx;...". Each ";" field becomes a table column.
				if( modelId < 0 )
				{
					StringTokenizer st = new StringTokenizer(s,";");
					while (st.hasMoreTokens())
						{
						inffs.add(st.nextToken());
						}
					filesforselection.add(inffs);
				}
				else if( s.toLowerCase().startsWith(selectedModel.toLowerCase() + ";") )
				{
					StringTokenizer st = new StringTokenizer(s,";");
					while (st.hasMoreTokens())
						{
						inffs.add(st.nextToken());
						}
					filesforselection.add(inffs);
				}
			}

			SwingUtil.setTableData( files_filelist, filesforselection );
			MenuUtil.stopWait( filesforselection.size() + " files retrieved" );
		}
		catch( Exception ex )
		{
			MenuUtil.stopWait("unable to retrieve files");
		}
	}
	
	//************************************************************************
	
	public static void command_mount_File (EventObject e)
		{
		MenuUtil.startWait("mounting file/s");
		// Works on all selected rows, taking the model from column 0 and the file name from column
		// 1.
		int[] indices = files_filelist.getSelectedRows();
		if (indices.length == 0)
			{
			MenuUtil.stopWait("no file selected");
			return;
			}
		try
			{
			for (int i=0; i<indices.length;i++)
				{
				String selectedModel = files_filelist.getValueAt(indices[i],0).toString();
				String selectedFile = files_filelist.getValueAt(indices[i],1).toString();
				// The local entry is changed before the server call. The refresh that follows then
				// loads the server's list into allFiles again.
				FilesControler.mountFile(selectedModel,selectedFile);
				Session.mountFile(selectedModel,selectedFile);
				}
			FilesControler.command_refresh_filelist(null);
			MenuUtil.stopWait("file/s mounted");
			}
		catch (Exception ex)
			{
			// A failure on any row stops the loop, and files already handled keep their new state.
			MenuUtil.stopWait("unable to mount file/s");
			}
		}
	
	//************************************************************************
	
	public static void command_dismount_File (EventObject e)
		{
		MenuUtil.startWait("dismounting file/s");
		int[] indices = files_filelist.getSelectedRows();
		if (indices.length == 0)
			{
			MenuUtil.stopWait("no file selected");
			return;
			}
		try
			{
			for (int i=0; i<indices.length;i++)
				{
				String selectedModel = files_filelist.getValueAt(indices[i],0).toString();
				String selectedFile = files_filelist.getValueAt(indices[i],1).toString();
				FilesControler.dismountFile(selectedModel,selectedFile);
				Session.dismountFile(selectedModel,selectedFile);
				}
			FilesControler.command_refresh_filelist(null);
			MenuUtil.stopWait("file/s dismounted");
			}
		catch (Exception ex)
			{
			MenuUtil.stopWait("unable to dismount file/s");
			}
		}

	//************************************************************************

	public static void command_delete_File (EventObject e)
		{
		MenuUtil.startWait("deleting file/s");
		int[] indices = files_filelist.getSelectedRows();
		if (indices.length == 0)
			{
			MenuUtil.stopWait("no file selected");
			return;
			}
		try
			{
			for (int i=0; i<indices.length;i++)
				{
				String selectedModel = files_filelist.getValueAt(indices[i],0).toString();
				String selectedFile = files_filelist.getValueAt(indices[i],1).toString();
				FilesControler.deleteFile(selectedModel,selectedFile);
				Session.deleteFile(selectedModel,selectedFile);
				}
			// Passes the caller's event on, unlike the mount and dismount commands; the file
			// refresh shows its wait texts either way.
			FilesControler.command_refresh_filelist(e);
			MenuUtil.stopWait("file/s deleted");
			}
		catch (Exception ex)
			{
			MenuUtil.stopWait("unable to delete file/s");
			}
		}

	//************************************************************************
	
	public static void command_reload_File (EventObject e)
		{
		MenuUtil.startWait("reloading file/s");
		int[] indices = files_filelist.getSelectedRows();
		if (indices.length == 0)
			{
			MenuUtil.stopWait("no file selected");
			return;
			}
		try
			{
			for (int i=0; i<indices.length;i++)
				{
				String selectedModel = files_filelist.getValueAt(indices[i],0).toString();
				String selectedFile = files_filelist.getValueAt(indices[i],1).toString();
				
				// this model is uploaded under its lower-case "v8" name
				if (selectedModel.equals("MOPublic_en_V8")) 
					{
					selectedModel = "MOPublic_en_v8";
					}
				
				// Uploads each selected file again under its model. Nothing in allFiles is changed
				// before the refresh.
				Session.uploadFile(selectedModel,selectedFile);
				}
			FilesControler.command_refresh_filelist(null);
			MenuUtil.stopWait("file/s reloaded");
			}
		catch (Exception ex)
			{
			MenuUtil.stopWait("unable to reload file/s");
			}
		}

	//************************************************************************


}
