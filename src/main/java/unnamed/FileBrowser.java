/*
 * Lets the user browse the device file system in a full-screen list, and either read a chosen file
 * into memory or write supplied bytes under a given name in the directory being shown. chooseFile
 * takes over the display and rebuilds the list for currentPath on each pass of its outer loop. It
 * then polls the command field, which commandAction sets from the pressed Command's priority. The
 * open FileConnection, currentPath and depth together track where the user is, and each navigation
 * step closes or repositions the connection before the list is rebuilt. A successful read leaves
 * its bytes and extension in fileData and fileExtension for the caller.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import multime.MultiME;

public final class FileBrowser extends List implements CommandListener {
    /**
     * Action code of the last pressed command, taken from its priority: 1 opens the selection, 2
     * closes and 3 saves, while -1 means none is pending. It is written by commandAction and
     * polled by chooseFile, hence volatile.
     */
    private volatile int command = -1;
    /**
     * Connection to the directory being listed, or to the entry just selected; null while the
     * roots are shown.
     */
    private FileConnection connection = null;
    private String currentPath = "";
    /**
     * Number of directory levels entered from the roots; when ".." brings it to 0 the browser
     * returns to the root list.
     */
    private int depth = 0;
    protected byte[] fileData;
    protected String fileExtension;

    static {
        MultiME.classLoaded("df");
    }

    /**
     * Looks the key up in the shared translation table and falls back to the key itself, so
     * untranslated text still shows.
     */
    private static String translate(String key) {

        if (Strings.translations.containsKey(key)) {
            return (String) Strings.translations.get(key);
        }

        return key;
    }

    public FileBrowser() {
        super(translate("Select File"), Choice.IMPLICIT);
        Command open = new Command(translate("Open"), Command.OK, 1);
        this.addCommand(open);
        this.setSelectCommand(open);
        this.addCommand(new Command(translate("Close"), Command.BACK, 2));
        this.setCommandListener(this);
    }

    /**
     * Adds an Ok command with priority 3, which chooseFile treats as saving its data into the
     * directory being shown.
     */
    public FileBrowser(int f) {
        super(translate("Select File"), Choice.IMPLICIT);
        Command open = new Command(translate("Open"), Command.OK, 1);
        this.addCommand(open);
        this.setSelectCommand(open);
        this.addCommand(new Command(translate("Ok"), Command.HELP, 3));
        this.addCommand(new Command(translate("Close"), Command.BACK, 2));
        this.setCommandListener(this);
    }

    /**
     * Blocks until the user finishes. Because it waits for commandAction to change command,
     * commandAction must be able to run on another thread meanwhile. Returns true only after a
     * file was read into fileData or data was written to a new file named fileName.
     */
    protected final boolean chooseFile(byte[] data, String fileName) {
        // Saved so the screen shown before can be restored on every way out of the loops.
        Displayable previous = App.display.getCurrent();
        App.display.setCurrent(this);

        boolean rtnValue = false;
        boolean continueRunning = true;
        Enumeration entries;

        while (continueRunning){
            entries = null;

            if (this.currentPath.length() == 0) {
                try {
                    entries = FileSystemRegistry.listRoots();
                } catch (Exception e) {
                    // If the roots cannot be listed the method gives up and returns false.
                    break;
                }

                this.setTitle(translate("root"));
                this.deleteAll();
            } else {
                try {
                    if (this.connection == null) {
                        // Opened only when no connection is held, such as after moving up; after
                        // entering a directory the existing connection already points at it.
                        this.connection = (FileConnection) Connector.open("file:///" + this.currentPath, Connector.READ);
                    }

                    entries = this.connection.list();
                    this.setTitle(this.currentPath);
                    this.deleteAll();
                    // Non-root listings start with "..", which the selection handler treats as
                    // moving up one level.
                    this.append("..", null);
                } catch (Exception e) {
                    break;
                }
            }

            while (entries.hasMoreElements()) {
                this.append((String) entries.nextElement(), null);
            }

            // Discards any command pressed while the list was being rebuilt, so it cannot act on
            // the new entries.
            this.command = -1;
            int selected;

            while (true) {
                if (this.command == 1) {
                    this.command = -1;
                    selected = this.getSelectedIndex();

                    // getSelectedIndex gives -1 when nothing is selected, so that case and any
                    // out-of-range index are skipped.
                    if (selected >= 0 && selected < this.size()) {
                        try {
                            if (this.getString(selected).equals("..")) {
                                --this.depth;
                                if (this.depth == 0) {
                                    try {
                                        this.connection.close();
                                    } catch (Exception e) {
                                    }

                                    this.connection = null;
                                    this.currentPath = "";
                                    break;
                                }

                                int i;

                                // Searches back for the separator before the last segment,
                                // starting at length - 2 so the trailing separator is skipped:
                                // "e:/photos/" stops at index 2 and leaves "e:/".
                                for (i = this.currentPath.length() - 2; i >= 0 && this.currentPath.charAt(i) != '/' && this.currentPath.charAt(i) != '\\'; --i) {
                                }

                                // When no separator is found the path stays as it is.
                                if (i >= 0) {
                                    this.currentPath = this.currentPath.substring(0, i + 1);
                                }

                                try {
                                    this.connection.close();
                                } catch (Exception e) {
                                }

                                this.connection = null;
                                // Returning to the outer loop with a null connection makes it
                                // reopen the parent path and list it.
                                break;
                            }

                            if (this.connection == null) {
                                // At the root no connection exists, so the selected root is opened
                                // directly; otherwise setFileConnection moves the existing
                                // connection to the chosen entry of its directory.
                                this.connection = (FileConnection) Connector.open("file:///" + this.currentPath + this.getString(selected), Connector.READ);
                            } else {
                                this.connection.setFileConnection(this.getString(selected));
                            }
                        } catch (Exception e) {
                            // Any failure drops the connection; with it null the checks below are
                            // skipped and the list keeps waiting for another command.
                            try {
                                this.connection.close();
                            } catch (Exception e1) {
                            }

                            this.connection = null;
                        }

                        if (this.connection != null) {
                            // Entering a directory keeps the connection, now pointing at it, and
                            // the outer loop then lists it under the extended path.
                            if (this.connection.isDirectory()) {
                                ++this.depth;
                                this.currentPath = this.currentPath + this.getString(selected);
                                break;
                            }

                            // Files that cannot be read, and files of 262144 bytes or more, are
                            // passed over and the list stays up.
                            if (this.connection.canRead()) {
                                long fileSize = 0L;

                                try {
                                    // If the size cannot be read it stays 0, so the file is still
                                    // read.
                                    fileSize = this.connection.fileSize();
                                } catch (Exception e) {
                                }

                                if (fileSize < 262144L) {
                                    try {
                                        InputStream in = this.connection.openInputStream();
                                        this.fileData = AppUtils.readAll(in);
                                        String name = this.connection.getName();
                                        int dot = name.lastIndexOf('.');
                                        // Takes the text after the last dot: "song.midi" gives
                                        // "midi", a name without a dot gives an empty string, and
                                        // anything over five characters is also dropped to empty.
                                        this.fileExtension = dot == -1 ? "" : name.substring(dot + 1);
                                        if (this.fileExtension.length() > 5) {
                                            this.fileExtension = "";
                                        }

                                        try {
                                            this.connection.close();
                                        } catch (Exception e) {
                                        }

                                        this.connection = null;
                                        rtnValue = true;
                                    } catch (Exception e) {
                                        try {
                                            this.connection.close();
                                        } catch (Exception ee) {
                                        }

                                        this.connection = null;
                                    }

                                    // Browsing ends after a read attempt whether or not it worked;
                                    // rtnValue tells the caller which.
                                    continueRunning = false;
                                    break;
                                }
                            }
                        }
                    }
                } else if (this.command == 2) {
                    // CLOSE
                    this.command = -1;

                    try {
                        // At the root the connection is null and the resulting exception is
                        // caught. The method then returns false unless data was already saved.
                        this.connection.close();
                    } catch (Exception e) {
                    }

                    this.connection = null;
                    continueRunning = false;
                    break;
                } else if (this.command == 3) {
                    FileConnection conn = null;
                    OutputStream out = null;
                    try {
                        // Writes only when no file of that name exists in the shown directory; an
                        // existing file is left alone and the result stays false.
                        conn = (FileConnection) Connector.open("file:///" + this.currentPath + fileName, Connector.READ_WRITE);

                        if (!conn.exists()) {
                            conn.create();
                            out = conn.openOutputStream();
                            out.write(data);
                            out.close();
                            rtnValue = true;
                        }

                        conn.close();
                    } catch (Exception e) {
                        MultiME.out.println("get file error!!!!!!");
                        try {
                            out.close();
                        } catch (Exception ee) {
                        }
                        try {
                            conn.close();
                        } catch (Exception ee) {
                        }
                    }

                    // Turns the save into a close, so the next pass of this loop leaves the
                    // browser whatever the outcome.
                    this.command = 2;
                }

                try {
                    // Polls for the next command ten times a second.
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
            }// end while
        }// end run while

        App.display.setCurrent(previous);
        return rtnValue;
    }

    /**
     * MultiME.previewCommandAction gets the command first; otherwise the command's priority
     * becomes the action code, so changing a Command's priority in the constructors changes what
     * it does.
     */
    public final void commandAction(Command c, Displayable d) {
        if (MultiME.previewCommandAction(this, c, d)) {
            // do nothing here
        } else {
            this.command = c.getPriority();
        }
    }

    /**
     * Repeats the registration done by the static initializer.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("df");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
