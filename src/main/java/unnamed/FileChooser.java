/*
 * Shows a browsable list of file-system roots and folders and blocks inside chooseFile until the
 * user opens a readable file, writes the given data into the current folder, or closes the list.
 * commandAction only stores the priority of the chosen command in action. chooseFile polls that
 * field every 100 ms, so it must run on a thread other than the one delivering commands.
 * currentPath, depth and connection carry the browse position between listings, and an empty path
 * means the root list. On success the file's bytes and extension are left in fileData and
 * fileExtension.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import multime.MultiME;

public final class FileChooser extends List implements CommandListener {

	// priority of the last command chosen, -1 when none is pending
	private volatile int action=-1;

	/**
	 * Stays open on the folder being listed and is replaced by the chosen entry's connection to
	 * step into it; it is closed and set to null whenever the position moves up or the chooser exits.
	 */
	private FileConnection connection=null;
	private String currentPath="";
	/**
	 * Number of levels entered below the root list; stepping back from depth 1 returns to the
	 * roots.
	 */
	private int depth=0;

	protected byte[] fileData;
	protected String fileExtension;

	static {
		MultiME.classLoaded("by");
	}
	
	/**
	 * Returns the registered translation for s, or s itself when none exists.
	 */
	private static String translate(String s) {
		return Translations.translations.containsKey(s) ? (String)Translations.translations.get(s) : s;
	}
	
	public FileChooser() {
		super(translate("Select File"), List.IMPLICIT);
		Command open=new Command(translate("Open"), Command.OK, 1);
		addCommand(open);
		// Making Open the select command means pressing select on an item delivers priority 1,
		// just like the Open command.
		setSelectCommand(open);
		addCommand(new Command(translate("Close"), Command.BACK, 2));
		setCommandListener(this);
	}
	
	/**
	 * Same as the default constructor but adds an Ok command of priority 3, which makes chooseFile
	 * write its data; f is not used.
	 */
	public FileChooser(int f) {
		super(translate("Select File"), List.IMPLICIT);
		Command open=new Command(translate("Open"), Command.OK, 1);
		addCommand(open);
		setSelectCommand(open);
		addCommand(new Command(translate("Ok"), Command.HELP, 3));
		addCommand(new Command(translate("Close"), Command.BACK, 2));
		setCommandListener(this);
	}
	
	/**
	 * The outer loop rebuilds the list whenever the path changes, and the inner loop waits for a
	 * command; the previous screen is always restored, and the result is true only when a file was
	 * read. data and fileName are used only by the priority-3 command.
	 */
	protected final boolean chooseFile(byte[] data, String fileName) {
		boolean result = false;
		Displayable old = App.display.getCurrent();
		App.display.setCurrent(this);
		boolean loop = true;
		while (loop) {

			Enumeration fileList;
			// An empty path lists the roots; if listing fails the loop ends and the chooser
			// closes.
			if (currentPath.length()==0) {
				try {
					fileList=FileSystemRegistry.listRoots();
				} catch (Exception ex) {
					break;
				}
				setTitle(translate("root"));
				deleteAll();
			} else {
				try {
					if (connection==null) {
						connection=(FileConnection)Connector.open("file:///"+currentPath, Connector.READ);
					}
					fileList=connection.list();
					setTitle(currentPath);
					deleteAll();
					// Every folder listing starts with "..", so moving up is always at index 0.
					append("..", null);
				} catch (Exception ex) {
					try {connection.close();} catch (Exception e) {}
					connection=null;
					break;
				}
			}
			while (fileList.hasMoreElements())
				append((String)fileList.nextElement(), null);

			// Drops any command delivered before the new list was ready.
			action=-1;
			while (true) {

				// Priority 1 is Open or the select key.
				if (action==1) {
					action=-1;
					int i=getSelectedIndex();
					if (i>=0 && i<size()) {
						try {
							if (getString(i).equals("..")) {
								depth--;
								// Depth 0 means the user left a folder directly below a root, so
								// the root list is shown again.
								if (depth==0) {
									try {connection.close();} catch (Exception ex) {}
									connection=null;
									currentPath="";
									break;
								} else {
									int length=currentPath.length();
									// The scan starts at length-2 to skip the trailing separator:
									// for "root1/sub/" (length 10) it goes back from index 8 to
									// the '/' at 5, leaving "root1/".
									i=length-2;
									while (i>=0 && currentPath.charAt(i)!='/' && currentPath.charAt(i)!='\\') i--;
									if (i>=0)
										currentPath=currentPath.substring(0, i+1);
								}
								try {connection.close();} catch (Exception ex) {}
								connection=null;
								break;
							} else {
								// The entry is opened with its full path, in place of the open
								// folder connection (setFileConnection does nothing in the
								// emulator, so the folder connection is not retargeted).
								if (connection!=null)
									connection.close();
								connection=(FileConnection)Connector.open("file:///"+currentPath+getString(i), Connector.READ);
							}
						} catch (Exception ex) {
							// On failure the connection is dropped, so the entry is ignored and
							// the current list stays.
							try {connection.close();} catch (Exception e) {}
							connection=null;
						}

						if (connection!=null) {
							// A directory raises depth, extends the path and breaks out to list it
							// through its connection.
							if (connection.isDirectory()) {
								depth++;
								currentPath+=getString(i);
								break;
							}
							if (connection.canRead()) {
								long fs=0;
								try {fs=connection.fileSize();} catch (Exception ex) {}
								// Only files under 256*1024 bytes are read; if fileSize fails, fs
								// stays 0 and the file is still read. Larger or unreadable files
								// leave the list on screen.
								if (fs<256*1024) {
									try {
										fileData=AppUtils.readAll(connection.openInputStream());
										String name=connection.getName();
										// The extension is everything after the last '.', so
										// "a.tar.gz" gives "gz"; anything longer than five
										// characters becomes "".
										int j=name.lastIndexOf('.');
										fileExtension=j==-1 ? "" : name.substring(j+1);
										if (fileExtension.length()>5) fileExtension="";
										try {connection.close();} catch (Exception ex) {}
										connection=null;
										result=true;
									} catch (Exception ex) {
										try {connection.close();} catch (Exception e) {}
										connection=null;
									}
									// Browsing ends even when reading threw, in which case
									// chooseFile returns false.
									loop=false;
									break;
								}
							}
						}
					}

				} else if (action==2) {
					action=-1;
					// At the root list connection is null; the NullPointerException is caught and
					// ignored.
					try {connection.close();} catch (Exception e) {}
					connection=null;
					loop=false;
					break;
				} else if (action==3) {
					// writes the given data into the current folder unless the file already exists
					FileConnection fc=null;
					OutputStream os=null;
					try {
						fc=(FileConnection)Connector.open("file:///"+currentPath+fileName, Connector.READ_WRITE);
						if (!fc.exists()) {
							fc.create();
							os=fc.openOutputStream();
							os.write(data);
							os.close();
						}
						fc.close();
					} catch (Exception ex) {
						MultiME.out.println("get file error!!!!!!");
						try {os.close();} catch (Exception e) {}
						try {fc.close();} catch (Exception e) {}
					}
					// After the write attempt the next poll handles action 2, closing the chooser
					// as Close would.
					action=2;
				}

				// The 100 ms sleep is how often the loop checks for a new command.
				try {Thread.sleep(100);} catch (InterruptedException ex) {}
			}
		}
		App.display.setCurrent(old);
		return result;
	}

	/**
	 * Unless MultiME.previewCommandAction takes the command, only its priority is stored, so
	 * priorities 1 to 3 decide what chooseFile does.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (MultiME.previewCommandAction(this, c, d)) return;
		action=c.getPriority();
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("by");
	}

	public static void staticSuperCleaningRoutine() {}
}
