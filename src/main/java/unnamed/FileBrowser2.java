/*
 * Shows a file system browser as an implicit list and, inside browseAndSave, blocks the calling
 * thread until the user opens a readable file, saves, or closes. commandAction only records the
 * pressed command's priority in pendingCommand. browseAndSave polls that field every 100 ms, so it
 * must run on a thread other than the one delivering commands. Navigation keeps currentPath, depth
 * and one open FileConnection in step, and a successful read leaves the bytes in fileData and the
 * extension in fileExtension.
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

public final class FileBrowser2 extends List implements CommandListener {

    /**
     * Priority of the last command not yet handled, -1 for none: 1 is Open, 2 is Close, 3 is Ok.
     */
    private volatile int pendingCommand;

    private FileConnection connection;

    private String currentPath;

    /**
     * Number of folder levels below the roots; falling back to 0 returns to the root list.
     */
    private int depth;

    protected byte[] fileData;

    protected String fileExtension;

    static {
        MultiME.classLoaded("r");
    }

    /**
     * Returns the entry from Translations2.table, or the text itself when the table has none.
     */
    private static String translate(String original) {
        if (!Translations2.table.containsKey(original)) {
            return original;
        } else {
            return (String) Translations2.table.get(original);
        }
    }

    public FileBrowser2() {
        // Making Open the select command sends item selection
        // through commandAction as priority 1.
        super(translate("Select File"), List.IMPLICIT);
        this.pendingCommand = -1;
        this.connection = null;
        this.currentPath = "";
        this.depth = 0;
        Command open = new Command(translate("Open"), Command.OK, 1);
        this.addCommand(open);
        this.setSelectCommand(open);
        this.addCommand(new Command(translate("Close"), Command.BACK, 2));
        this.setCommandListener(this);
    }

    /**
     * flags is not used; this form adds the Ok command (priority 3) that saves data in
     * browseAndSave.
     */
    public FileBrowser2(int flags) {
        super(translate("Select File"), List.IMPLICIT);
        this.pendingCommand = -1;
        this.connection = null;
        this.currentPath = "";
        this.depth = 0;
        Command open = new Command(translate("Open"), Command.OK, 1);
        this.addCommand(open);
        this.setSelectCommand(open);
        this.addCommand(new Command(translate("Ok"), Command.HELP, 3));
        this.addCommand(new Command(translate("Close"), Command.BACK, 2));
        this.setCommandListener(this);
    }

    // Lets the user browse the file system; reads the chosen file, or saves data under the given name in the current folder.
    protected final boolean browseAndSave(byte[] data, String fileName) {
        // The previous screen is restored on every exit from the outer loop.
        Displayable current = App.display.getCurrent();
        App.display.setCurrent(this);
        boolean ok = false;
        // Each outer pass rebuilds the list for currentPath; the inner loop handles commands until
        // a navigation step breaks out to relist, or active is cleared to finish.
        for (boolean active = true; active; ) {
            Enumeration entries;
            // At the root the roots are listed without a connection; a failure to list ends
            // browsing with false.
            if (this.currentPath.length() == 0) {
                try {
                    entries = FileSystemRegistry.listRoots();
                } catch (Exception ex) {
                    break;
                }
                this.setTitle(translate("root"));
                this.deleteAll();
            } else {
                try {
                    // Inside a root one read-only connection is reused, reopened only after it was
                    // closed.
                    if (this.connection == null) {
                        this.connection = (FileConnection) Connector.open("file:///" + this.currentPath, Connector.READ);
                    }
                    entries = this.connection.list();
                    this.setTitle(this.currentPath);
                    this.deleteAll();
                    // ".." is always the first row below the root and is used to go up.
                    this.append("..", null);
                } catch (Exception ex) {
                    break;
                }
            }

            while (entries.hasMoreElements()) {
                this.append((String) entries.nextElement(), null);
            }

            // Commands pressed while the list was being rebuilt are dropped.
            this.pendingCommand = -1;

            while (true) {
                if (this.pendingCommand == 1) {
                    this.pendingCommand = -1;
                    int selected = this.getSelectedIndex();
                    if (selected >= 0 && selected < this.size()) {
                        try {
                            if (this.getString(selected).equals("..")) {
                                --this.depth;
                                // Going up from depth 1 closes the connection and shows the roots
                                // again.
                                if (this.depth == 0) {
                                    try {
                                        this.connection.close();
                                    } catch (Exception ignored) {
                                    }

                                    this.connection = null;
                                    this.currentPath = "";
                                    break;
                                }

                                int lastSlash;
                                // Scans back from the character before the trailing separator,
                                // treating '/' and backslash alike, so "e:/a/b/" becomes "e:/a/".
                                for (lastSlash = this.currentPath.length() - 2; lastSlash >= 0 && this.currentPath.charAt(lastSlash) != '/' && this.currentPath.charAt(lastSlash) != '\\'; --lastSlash) {
                                }

                                if (lastSlash >= 0) {
                                    this.currentPath = this.currentPath.substring(0, lastSlash + 1);
                                }

                                try {
                                    this.connection.close();
                                } catch (Exception ignored) {
                                }

                                this.connection = null;
                                break;
                            }

                            // The first step into a root opens a new connection; deeper steps move
                            // the existing one to the selected entry.
                            if (this.connection == null) {
                                this.connection = (FileConnection) Connector.open("file:///" + this.currentPath + this.getString(selected), Connector.READ);
                            } else {
                                this.connection.setFileConnection(this.getString(selected));
                            }
                        } catch (Exception ex) {
                            // An entry that cannot be opened drops the connection, so the checks
                            // below are skipped and polling continues.
                            try {
                                this.connection.close();
                            } catch (Exception ignored) {
                            }

                            this.connection = null;
                        }

                        if (this.connection != null) {
                            // Directory names from list() end in a separator, so appending one
                            // keeps currentPath ending in '/'.
                            if (this.connection.isDirectory()) {
                                ++this.depth;
                                this.currentPath = this.currentPath + this.getString(selected);
                                break;
                            }

                            if (this.connection.canRead()) {
                                long fileSize = 0L;

                                try {
                                    fileSize = this.connection.fileSize();
                                } catch (Exception ex) {
                                }

                                // Only files under 262144 bytes are read; larger or unreadable
                                // files leave the list showing and polling goes on.
                                if (fileSize < 262144L) {
                                    try {
                                        // Browsing ends after this attempt even if reading fails,
                                        // in which case ok stays false.
                                        this.fileData = AppUtils.readAll(this.connection.openInputStream());
                                        String name = this.connection.getName();
                                        // The extension is everything after the last dot and is
                                        // blanked if longer than five characters, so "a.tar.gz"
                                        // gives "gz" and "p.png" gives "png".
                                        int dotIndex = name.lastIndexOf('.');
                                        this.fileExtension = dotIndex == -1 ? "" : name.substring(dotIndex + 1);
                                        if (this.fileExtension.length() > 5) {
                                            this.fileExtension = "";
                                        }

                                        try {
                                            this.connection.close();
                                        } catch (Exception ignored) {
                                        }

                                        this.connection = null;
                                        ok = true;
                                    } catch (Exception ignored) {
                                        try {
                                            this.connection.close();
                                        } catch (Exception e) {
                                        }

                                        this.connection = null;
                                    }

                                    active = false;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // Close ends browsing; ok is still false here, because a successful read ends
                    // browsing at once.
                    if (this.pendingCommand == 2) {
                        this.pendingCommand = -1;
                        try {
                            this.connection.close();
                        } catch (Exception ignored) {
                        }

                        this.connection = null;
                        active = false;
                        break;
                    }

                    if (this.pendingCommand == 3) {
                        FileConnection currentConn = null;
                        OutputStream output = null;
                        try {
                            currentConn = (FileConnection) Connector.open("file:///" + this.currentPath + fileName, Connector.READ_WRITE);
                            if (!currentConn.exists()) {
                                currentConn.create();
                                output = currentConn.openOutputStream();
                                output.write(data);
                                output.close();
                            }

                            currentConn.close();
                        } catch (Exception ex) {
                            MultiME.out.println("get file error!!!!!!");
                            try {
                                output.close();
                            } catch (Exception e) {
                            }
                            try {
                                currentConn.close();
                            } catch (Exception e) {
                            }
                        }

                        this.pendingCommand = 2;
                    }
                }

                try {
                    // Polls because results arrive only through pendingCommand.
                    Thread.sleep(100L);
                } catch (InterruptedException ignored) {
                }
            }
        }

        App.display.setCurrent(current);
        return ok;
    }

    public final void commandAction(Command cmd, Displayable origin) {
        // Commands that MultiME.previewCommandAction claims are not recorded; others reach
        // browseAndSave by priority.
        if (!MultiME.previewCommandAction(this, cmd, origin)) {
            this.pendingCommand = cmd.getPriority();
        }

    }

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("r");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
