/*
 * Runs a socket connection as two threads that share one object. The first run call becomes the
 * reader, which parses length-prefixed messages into the received list. A run call made while the
 * reader is active becomes the writer, which drains the outgoing queue and sends keep-alives.
 * connect opens the socket and, on failure, shows a blocking dialog whose answer arrives through
 * commandAction. send opens the connection when its state is 0 and queues packets for the writer.
 * Either thread, on an error while state is 2, closes the socket and queues an error message.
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

public final class ConnectionThread extends StreamConnection implements CommandListener
{
	private volatile int dialogResult = -1;
	private Vector outgoing = new Vector();
	private SocketConnection socket;

	public final void commandAction( Command command , Displayable displayable )
	{
		if ( !MultiME.previewCommandAction( this , command , displayable ) )
		{
			// The command's priority is the dialog answer: 1 for Reconnect or Retry, and 2 for
			// Exit, which also exits the application at once. connect polls this field.
			this.dialogResult = command.getPriority();
			if ( this.dialogResult == 2 )
			{
				App.exit();
			}
		}
	}

	protected final boolean connect()
	{
		while( true ) try
		{
			// The final true asks for timeout exceptions, which the read loops absorb through
			// InterruptedIOException.
			this.socket = (SocketConnection)Connector.open( "socket://" + this.host + ":" + this.port , Connector.READ_WRITE , true );
			this.input = this.socket.openDataInputStream();
			this.output = this.socket.openDataOutputStream();
			return true;
		}
		catch ( SecurityException e )
		{
			Form form = new Form( localize( "User cancel the connection" ) );
			form.append( localize( "Are you sure to disconnect from the network and exit?" ) );
			form.setCommandListener( this );
			form.addCommand( new Command( localize( "Reconnect" ) , Command.OK , 1 ) );
			form.addCommand( new Command( localize( "Exit" ) , Command.CANCEL , 2 ) );
			App.display.setCurrent( form );

			// Blocks the connecting thread and polls every 100 ms until commandAction sets an
			// answer. Any answer other than Exit resets the field, and the outer loop tries to
			// open again.
			while( this.dialogResult == -1 ) try
			{
				Thread.sleep( 100L );
			}
			catch ( Exception ignored ) {}
			App.display.setCurrent( Game.instance );
			if ( this.dialogResult == 2 )
			{
				this.state = 0;
				App.exit();
				return false;
			}
			this.dialogResult = -1;
		}
		catch ( Exception e )
		{
			// When retryOnError is off, a failed open returns false at once with no dialog.
			if ( !this.retryOnError )
			{
				return false;
			}
			Form form = new Form( localize( "Connecting failed" ) );
			form.append( localize( "Reason: " ) + e.toString() );
			form.setCommandListener( this );
			form.addCommand( new Command( localize( "Retry" ) , Command.OK , 1 ) );
			form.addCommand( new Command( localize( "Exit" ) , Command.CANCEL , 2 ) );
			App.display.setCurrent( form );

			while( this.dialogResult == -1 ) try
			{
				Thread.sleep( 100L );
			}
			catch ( Exception ignored ) {}
			App.display.setCurrent( Game.instance );
			if ( this.dialogResult == 2 )
			{
				return false;
			}
			this.dialogResult = -1;
		}
	}

	public final void run()
	{
		int length=0;
		int idleTicks=0;

		int read=0;

		// the second thread started on a running connection becomes the writer
		if ( this.running )
		{
			for ( ; ; )
			{
				if ( !this.running )
				{
					return;
				}
				try
				{
					// A packet leaves the queue only after it has been written and flushed, so a
					// packet whose write throws stays at the head.
					if ( this.outgoing.size() > 0 )
					{
						Object packet = this.outgoing.elementAt( 0 );
						this.output.writeInt( AppUtils.serializedSize( packet ) );
						AppUtils.writeObject( this.output , packet );
						this.output.flush();
						this.outgoing.removeElementAt( 0 );
						idleTicks = 0;
					}
					else
					{
						Thread.sleep( 100L );

						// keep-alive after 300 idle ticks
						if ( ++idleTicks >= 300 )
						{
							// Sleeps happen only while the queue is empty, so 300 ticks of 100 ms
							// means about 30 seconds of silence before a one-element message
							// holding 9999 is sent.
							Vector message = new Vector();
							message.addElement( new Integer( 9999 ) );
							this.output.writeInt( AppUtils.serializedSize( message ) );
							AppUtils.writeObject( this.output , message );
							this.output.flush();
							idleTicks = 0;
						}

					}
				}
				catch ( Exception e )
				{

					// Errors are acted on only while state is 2. The cleanup replaces whatever was
					// queued with a single message holding 9998 and the error text.
					if ( this.state == 2 )
					{
						close();
						this.outgoing.removeAllElements();
						if ( !Game.instance.closing )
						{
							Game.instance.reset();
						}
						Vector message = new Vector();

						message.addElement( new Integer( 9998 ) );
						message.addElement( "write error:" + e );
						this.outgoing.addElement( message );

						return;
					}

				}

			}

		}

		this.running = true;
		this.state = 2;

		int offset = 0;
		byte[] header = new byte[4];

		while( true ) try
		{
			if ( this.state != 2 )
			{
				break;
			}
			offset = 0;
			while( offset < header.length )
			{
				try
				{
					read = this.input.read( header , offset , header.length - offset );
				}
				catch ( InterruptedIOException e )
				{
					// A timed-out read still counts the bytes it moved; a negative count is
					// treated as zero.
					read = e.bytesTransferred < 0 ? 0 : e.bytesTransferred;
				}
				if ( read != -1 )
				{
					offset += read;
				}
				else
				{
					throw new EOFException();
				}
				if ( offset != header.length )
				{
					Thread.sleep( 100L );
				}
			}
			// The length is big-endian, so header bytes 00 00 01 2C give 300. Zero-length frames
			// are skipped without reading a body.
			if ( ( length = ( header[3] & 0xFF ) | ( header[2] & 0xFF ) << 8 | ( header[1] & 0xFF ) << 16 | ( header[0] & 0xFF ) << 24 ) == 0 )
			{
				continue;
			}
			if ( length < 0 )
			{
				throw new IOException( "invalid length:" + length );
			}
			// the body grows only as data actually arrives
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Reads go through a buffer of at most 4096 bytes, so a large declared length does not
			// allocate its full size up front.
			byte[] chunk = new byte[Math.min( length , 4096 )];

			for ( offset = 0 ; offset < length ; )
			{
				read = 0;
				try
				{
					read = this.input.read( chunk , 0 , Math.min( chunk.length , length - offset ) );
				}
				catch ( InterruptedIOException e )
				{
					read = e.bytesTransferred < 0 ? 0 : e.bytesTransferred;
				}

				if ( read > 0 )
				{
					body.write( chunk , 0 , read );
					offset += read;
				}
				else if ( read < 0 )
				{
					throw new EOFException();
				}
				if ( offset == length )
				{
					continue;
				}
				Thread.sleep( 100L );
			}

			// Each complete body is appended as a raw byte array; the reader does not decode it.
			this.received.addElement( body.toByteArray() );
		}
		catch ( Exception e )
		{
			// Exceptions raised after state has left 2 are ignored here. The loop then sees the
			// changed state and exits to the final close.
			if (this.state != 2  )
			{
				continue;
			}
			close();
			this.outgoing.removeAllElements();
			if ( !Game.instance.closing )
			{
				Game.instance.reset();
			}
			Vector message = new Vector();

			message.addElement( new Integer( 9998 ) );
			message.addElement( "read error:" + e );
			this.outgoing.addElement( message );
			break;
		}
		// Clearing state and running after the loop means a later run call starts as a reader
		// rather than a writer.
		close();
		this.state=0;
		this.running=false;
	}

	public final boolean send( Object packet )
	{
		if ( this.getState() == 0 )
		{
			open( this.host , this.port );
		}
		// A null packet only asks whether anything is waiting in the queue. A non-null packet is
		// always queued and reported as accepted.
		if ( packet == null )
		{
			if ( this.outgoing.size() > 0 )
			{
				return true;
			}
			return false;
		}

		this.outgoing.addElement( packet );
		return true;
	}

	public static void staticSuperCleaningRoutine()
	{
	}

	private static String localize( String text )
	{
		// Falls back to the given English text when no translation is registered.
		if ( Translations.translations.containsKey( text ) )
		{
			return (String)Translations.translations.get( text );
		}
		return text;
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded( "bh" );
	}


	static
	{
		MultiME.classLoaded( "bh" );
	}

}
