/*
 * Keeps a socket link to the game server and moves length-prefixed messages over it in both
 * directions. openStream opens the socket and its data streams. On failure it shows a retry or
 * exit dialog and waits for commandAction to record the user's choice in commandSelected. run
 * plays two roles, chosen by the inherited running flag: the reader fills incoming with raw message
 * bodies, and the writer drains writeList, which send fills. Both roles tear the link down through
 * close and report a failure by queuing an error vector.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import multime.MultiME;

final public class DirectTransport extends MessageChannel implements CommandListener
{
    /**
     * Socket opened by openStream; the inherited input and output streams are taken from it.
     */
    private SocketConnection socket;

    /**
     * Priority of the last dialog command pressed, or -1 while openStream is still waiting; 1
     * means Retry or Reconnect and 2 means Exit.
     */
    private volatile int commandSelected = -1;

    /**
     * Outgoing queue shared by send, which appends, and the writer loop in run, which sends from
     * the head and then removes it; Vector's synchronized methods keep each single call consistent
     * across threads.
     */
    private Vector writeList;

    static
    {
        MultiME.classLoaded("b");
    }

    /**
     * Looks the text up in Translations.translations and falls back to the text itself, so a missing
     * entry shows the untranslated wording.
     */
    private static String getTranslation(String text)
    {
        if (Translations.translations.containsKey(text))
        {
            return (String)Translations.translations.get(text);
        }
        return text;
    }

    /**
     * Runs on the UI side while openStream polls commandSelected; storing the command's
     * priority is what ends that polling loop, and Exit also calls App.exit here at once.
     */
    public void commandAction(Command command, Displayable displayable)
    {
        // The command is handled here only when MultiME.previewCommandAction does not claim it.
        if (!MultiME.previewCommandAction(this, command, displayable))
        {
            commandSelected = command.getPriority();
            if (commandSelected == 2)
            {
                App.exit();
            }
        }
    }

    public DirectTransport()
    {
        this.writeList = new Vector();
    }

    /**
     * Loops until the socket and both data streams are open and returns true, or returns false
     * when the user picks Exit or retries are not allowed. Each failed attempt shows a dialog and
     * blocks this thread in a 100 ms sleep loop until commandAction sets commandSelected.
     */
    protected boolean openStream()
    {
        while (true)
        {
            try
            {
                // The third argument asks Connector for timeout exceptions, so blocked reads can
                // end with InterruptedIOException, which the reader loop in run handles.
                socket = (SocketConnection)Connector.open("socket://" + address + ":" + port, Connector.READ_WRITE, true);

                input = socket.openDataInputStream();
                output = socket.openDataOutputStream();

                return true;
            }
            catch (SecurityException e)
            {
                // A SecurityException means the platform refused network access, for example when
                // the permission prompt is declined; the dialog offers Reconnect with priority 1
                // or Exit with priority 2.
                Form form = new Form(getTranslation("User cancel the connection"));
                form.append(getTranslation("Are you sure to disconnect from the network and exit?"));
                form.setCommandListener(this);
                form.addCommand(new Command(getTranslation("Reconnect"), Command.OK, 1));
                form.addCommand(new Command(getTranslation("Exit"), Command.CANCEL, 2));
                App.display.setCurrent(form);

                // wait until the user picks a command
                while (commandSelected == -1)
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (Exception ex)
                    {
                    }
                }
                // Restores the screen that was showing before the dialog, whichever button was
                // chosen.
                App.display.setCurrent(Game.instance);

                if (commandSelected == 2)
                {
                    // Marks the transport idle before exiting so nothing keeps treating it as
                    // connected.
                    this.state = 0;
                    App.exit();
                    return false;
                }
                // Resetting to -1 lets the next failure's dialog wait again; the outer loop then
                // retries the open.
                commandSelected = -1;
            }
            catch (Exception e)
            {
                // Without retry, a plain failure returns false at once and shows no dialog.
                if (!this.retry)
                    return false;
                Form form = new Form(getTranslation("Connecting failed"));
                // Shows the exception text so the user can see why the attempt failed.
                form.append(getTranslation("Reason: ") + e.toString());
                form.setCommandListener(this);
                form.addCommand(new Command(getTranslation("Retry"), Command.OK, 1));
                form.addCommand(new Command(getTranslation("Exit"), Command.CANCEL, 2));
                App.display.setCurrent(form);

                while (commandSelected == -1)
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (Exception ex)
                    {
                    }
                }
                App.display.setCurrent(Game.instance);

                if (commandSelected == 2)
                    return false;
                // Retry was chosen, so the choice is cleared and the loop opens the socket again.
                commandSelected = -1;
            }
        }
    }

    /**
     * Serves as either thread, chosen by running. A call made while running is false becomes
     * the reader and sets running to true, so a call made afterwards becomes the writer. Both
     * loops end once the reader's exit clears state and running.
     */
    public void run()
    {
        if (this.running)
        {
            // writer thread
            int keepAliveTimer = 0;
            while (this.running)
            {
                try
                {
                    // Each message is framed as a 4-byte big-endian length from writeInt, followed
                    // by its AppUtils encoding. It is removed only after flush, so a failed write
                    // leaves it at the head of the queue.
                    if (this.writeList.size() > 0)
                    {
                        Object msg = this.writeList.elementAt(0);
                        int msgLen = AppUtils.serializedSize(msg);
                        output.writeInt(msgLen);
                        AppUtils.writeObject(output, msg);
                        output.flush();
                        this.writeList.removeElementAt(0);
                        keepAliveTimer = 0;
                    }
                    else
                    {
                        // Each idle pass sleeps 100 ms, so 300 passes give about 30 seconds
                        // without traffic before a keep-alive vector holding 9999 is sent in the
                        // same framing.
                        Thread.sleep(100);
                        keepAliveTimer++;
                        if (keepAliveTimer >= 300)
                        {
                            Vector msg = new Vector();
                            msg.addElement(new Integer(9999));
                            int msgLen = AppUtils.serializedSize(msg);
                            output.writeInt(msgLen);
                            AppUtils.writeObject(output, msg);
                            output.flush();
                            keepAliveTimer = 0;
                        }
                    }
                }
                catch (Exception e)
                {
                    // Errors are acted on only while state is 2; otherwise the exception is
                    // ignored and the loop tries again. On a live link the queue is cleared, the
                    // game is reset unless stopped, and a vector of 9998 plus the error text is
                    // queued before the writer stops.
                    if (this.state == 2)
                    {
                        this.close();
                        this.writeList.removeAllElements();
                        if (!Game.instance.closing)
                            Game.instance.reset();
                        Vector errorMsg = new Vector();
                        errorMsg.addElement(new Integer(9998));
                        errorMsg.addElement("write error:" + e);
                        this.writeList.addElement(errorMsg);
                        break;
                    }
                }
            }
        }
        else
        {
            // reader thread
            this.running = true;
            // State 2 marks the link as live; the reader loops only while it holds, and both error
            // handlers check it.
            this.state = 2;
            byte[] header = new byte[4];

            while (this.state == 2)
            {
                try
                {
                    int received = 0;
                    // Reads the 4-byte length header, which may arrive in pieces; a timeout still
                    // counts the bytes it transferred, and the thread sleeps 100 ms between
                    // partial reads.
                    while (received < 4)
                    {
                        int bytesRead;
                        try
                        {
                            bytesRead = input.read(header, received, 4 - received);
                        }
                        catch (InterruptedIOException e)
                        {
                            bytesRead = e.bytesTransferred;
                            if (bytesRead < 0)
                            {
                                bytesRead = 0;
                            }
                        }
                        if (bytesRead != -1)
                        {
                            received += bytesRead;
                        }
                        else
                        {
                            throw new EOFException();
                        }
                        if (received != 4)
                        {
                            Thread.sleep(100);
                        }
                    }

                    // big-endian message length
                    int length = header[3] & 255 | (header[2] & 255) << 8 | (header[1] & 255) << 16 | (header[0] & 255) << 24;
                    // For example, header bytes 00 00 01 02 give 258; a set top bit makes the
                    // value negative, which is rejected as an IOException and handled like any
                    // read failure.
                    if (length < 0)
                    {
                        throw new IOException("invalid message length: " + length);
                    }
                    // A zero length carries no body and adds nothing to incoming.
                    if (length != 0)
                    {
                        int offset = 0;
                        // grow the message buffer as data arrives instead of trusting the announced length
                        int chunkSize = Math.min(length, 4096);
                        ByteArrayOutputStream msgBuf = new ByteArrayOutputStream(chunkSize);
                        byte[] chunk = new byte[chunkSize];

                        // Reads at most 4096 bytes per call and never past the announced end; a
                        // 10000-byte message is read as 4096, 4096 and 1808 bytes when each read
                        // returns the full request.
                        while (offset < length)
                        {
                            int bytesRead;
                            try
                            {
                                bytesRead = this.input.read(chunk, 0, Math.min(chunk.length, length - offset));
                            }
                            catch (InterruptedIOException e)
                            {
                                bytesRead = e.bytesTransferred;
                                if (bytesRead < 0)
                                {
                                    bytesRead = 0;
                                }
                            }
                            if (bytesRead > 0)
                            {
                                msgBuf.write(chunk, 0, bytesRead);
                                offset += bytesRead;
                            }
                            else if (bytesRead < 0)
                            {
                                throw new EOFException();
                            }
                            if (offset != length)
                            {
                                Thread.sleep(100);
                            }
                        }
                        // incoming receives only the body bytes, without the length header.
                        this.incoming.addElement(msgBuf.toByteArray());
                    }
                }
                catch (Exception e)
                {
                    // As in the writer, a failure on a live link disconnects, clears writeList,
                    // resets the game unless stopped and queues a 9998 vector with the error text;
                    // in every case the reader leaves its loop.
                    if (this.state == 2)
                    {
                        this.close();
                        this.writeList.removeAllElements();
                        if (!Game.instance.closing)
                            Game.instance.reset();
                        Vector errorMsg = new Vector();
                        errorMsg.addElement(new Integer(9998));
                        errorMsg.addElement("read error:" + e);
                        this.writeList.addElement(errorMsg);
                    }
                    break;
                }
            }

            // Clearing state and running here also stops the writer loop, which runs only while
            // running is true.
            this.close();
            this.state = 0;
            this.running = false;
        }
    }

    /**
     * Calls open first when state is 0. A null message queues nothing and only reports whether
     * earlier messages are still waiting; any other message is appended and true is returned.
     */
    public boolean send(Object msg)
    {
        if (this.getStatus() == 0)
            this.open(this.address, this.port);
        if (msg == null)
        {
            return this.writeList.size() > 0;
        }
        else
        {
            this.writeList.addElement(msg);
            return true;
        }
    }

    /**
     * Repeats the registration done in the static initializer.
     */
    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("b");
    }

    public static void staticSuperCleaningRoutine()
    {
    }
}
