/*
 * Applies one server message per call to the messenger's in-memory state. processIncoming takes
 * the bytes from transport, deserializes them into a Vector whose element 0 is a command code, and
 * a switch then changes the shared inherited collections: the friend lists, the open screens with
 * currentIndex, the menu, groups, pending queues and icon caches. Many handlers answer by sending
 * a new request Vector through the same transport. Some commands depend on state left by earlier
 * ones: pendingBuddies is filled in one handler and drained in another, and roster batches wait in
 * a queue until a full roster arrives. An exception in any handler drops the rest of that message
 * and leaves earlier changes in place.
 */
package unnamed;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.control.VideoControl;

import multime.MultiME;

/**
 * Screen whose logic beyond Game is the command and message handlers. Every collection and flag it
 * touches is an inherited field, shared with the code that draws and handles input, so each
 * handler changes the same lists the user sees.
 */
public final class MessengerScreen extends Game {
	static {
		// Runs once, when the class is first initialised, and reports the class to MultiME under
		// the tag "be". staticClinitSuperClone makes the same call, and processIncoming case 49
		// passes the same tag to MultiME.createImage.
		MultiME.classLoaded("be");
	}

	/**
	 * Looks a user-visible string up in Translations.translations and falls back to the key
	 * itself. Text with no translation is therefore shown exactly as it is written in this class,
	 * and the key doubles as the English wording. Changing a literal anywhere here also changes
	 * which translation it finds. Hashtable rejects a null key, and every call in this class
	 * passes a literal.
	 */
	private static String translate(String key) {
		return Translations.translations.containsKey(key) ? (String) Translations.translations.get(key) : key;
	}

	/**
	 * Runs the command whose code is stored in commandId. screen is the item being shown, list is
	 * the Vector the selection was taken from, and selection is the highlighted row, which may be
	 * null. Most cases cast screen or selection to the one type they expect, so a code must only
	 * be raised where that type is on display. When commandId is -1 the method does nothing.
	 */
	final void handleCommand(Screen screen, Vector list, Selectable selection) {
		if (this.commandId != -1) {
			// The title is read before dispatch; only case 70 uses it, to name the list in its
			// search prompt.
			String title = screen.title;
			// The code is copied and commandId reset to -1 before the switch. Several cases (99,
			// 2001, 2030 to 2032, 3053 to 3056, 4053, 9520) store a new code into commandId while
			// they run, and that new code is what the next call of this method runs. Resetting
			// after the switch would wipe those chained codes.
			int cmd = this.commandId;
			this.commandId = -1;
			switch (cmd) {
				// Closes a pending prompt. The two branches together amount to statusMessage =
				// savedText: a saved status comes back, and otherwise the line is cleared.
				// pendingAction 0 means no prompt waits for an answer.
				case 2:
					if (this.savedText != null) {
						this.statusMessage = this.savedText;
					} else {
						this.statusMessage = null;
					}

					this.pendingAction = 0;
					return;
				// Sets searchResults to null, dropping the last search, the same reset that cases
				// 20 and 80 make before they act.
				case 3:
					this.searchResults = null;
					return;
				// Flips listExpanded and calls refresh so the list is rebuilt under the new
				// setting.
				case 4:
					this.listExpanded = !this.listExpanded;
					this.refresh();
					return;
				// Opens the chat with the selected friend, or selects it when one is already open.
				// A new one is a type 4 ChatScreen whose params are [buddy, phone, null, label],
				// the same layout processIncoming case 3 builds for a known friend, so later
				// messages from that friend are added to this screen. The selection must be a
				// Buddy or the cast throws.
				case 5: {
					Screen existing;
					if ((existing = this.findItemFor(selection)) != null) {
						this.currentIndex = this.screens.indexOf(existing);
					} else {
						Screen chat = new ChatScreen(selection.getLabel(), 4, new Vector(), 19);
						chat.params = new Vector();
						chat.params.addElement(selection);
						chat.params.addElement(((Buddy) selection).getPhone());
						chat.params.addElement(null);
						chat.params.addElement(selection.getLabel());
						// getPriority picks the first line of the new chat: 0 says the friend is
						// not online and can't receive messages, 1 says online, and any other
						// value says busy. These lines are kind -2, the kind this class uses for
						// notices, while kind 0 marks the user's own lines and kind 1 received
						// ones.
						if (selection.getPriority() == 0) {
							chat.items.addElement(new ChatMessage(-2, selection.getLabel() + translate(" is not online. You can't send message.")));
						} else if (selection.getPriority() == 1) {
							chat.items.addElement(new ChatMessage(-2, selection.getLabel() + translate(" is online. You can send free messages.")));
						} else {
							chat.items.addElement(new ChatMessage(-2, selection.getLabel() + translate(" is busy. You can send free messages.")));
						}

						// The new chat is appended to screens and selected by pointing
						// currentIndex at the last slot, the pattern every opening case in this
						// method uses.
						this.screens.addElement(chat);
						this.currentIndex = this.screens.size() - 1;
					}

					// Whether or not a chat was created, the display returns to this canvas and
					// editForm is set to null, so no edit form is kept once the chat is shown.
					App.display.setCurrent(this);
					this.editForm = null;
					return;
				}
				// Opens a web page Link (icon 35) for the selected friend, whose address carries
				// sessionId and the friend's attribute 100 as query values. It is appended and
				// selected like any other opened screen.
				case 6:
					this.screens.addElement(new Link(((Buddy) selection).getLabel(), 35, "http://" + this.host + this.path + "/p/publicview?sid=" + this.sessionId + "&fid=" + ((Buddy) selection).attrs.get(new Integer(100))));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Sends a game invitation to a friend. The game names come from element 2 of
				// serverData, which processIncoming case 20 replaces whole, so this case needs
				// that message to have arrived first.
				case 7: {
					String[] games = new String[((Vector) this.serverData.elementAt(2)).size()];

					// The names are copied into a String array because choose takes one. It
					// returns the picked position, or -1 when the user cancels and nothing is
					// sent.
					for (int i = 0; i < games.length; ++i) {
						games[i] = (String) ((Vector) this.serverData.elementAt(2)).elementAt(i);
					}

					int choice;
					if ((choice = App.midlet.choose("Select a game", games)) != -1) {
						Vector request = new Vector();
						request.addElement(new Integer(43));
						// The friend is taken from screen.items at screen.index rather than from
						// selection, so the highlighted row of the shown screen decides who is
						// invited. Code 43 is followed by that friend's attribute 100.
						request.addElement(((Buddy) screen.items.elementAt(screen.index)).attrs.get(new Integer(100)));
						// When serverData has more than 4 elements, the request carries the entry
						// at the chosen position in element 4. Otherwise it carries the chosen
						// name itself from element 2. With names [a, b, c] and choice 1, element
						// 4's item 1 is sent when element 4 exists, and "b" when it does not.
						if (this.serverData.size() > 4) {
							request.addElement(((Vector) this.serverData.elementAt(4)).elementAt(choice));
						} else {
							request.addElement(((Vector) this.serverData.elementAt(2)).elementAt(choice));
						}

						this.transport.send(request);
						return;
					}

					return;
				}
				// Flips groupedView and rebuilds the list with refresh.
				case 8:
					this.groupedView = !this.groupedView;
					this.refresh();
					return;
				// Starts a VOIP call to the selected friend. phoneOf returns null when the friend
				// has no number, and then only the display reset below runs. Otherwise the number
				// in international form becomes voipAddress, ownNumber becomes voipSource, and the
				// local call page opens as a Link with icon 35.
				case 9: {
					String phone;
					if ((phone = this.phoneOf((Buddy) selection)) != null) {
						this.voipAddress = AppUtils.toInternationalNumber(phone);
						this.voipSource = this.ownNumber;
						this.screens.addElement(new Link(translate("VOIP call"), 35, "local:///call.htm"));
						this.currentIndex = this.screens.size() - 1;
					}

					// As in case 5, the display returns to this canvas and editForm is cleared on
					// both paths, with or without a call page.
					App.display.setCurrent(this);
					this.editForm = null;
					return;
				}
				// Hands a tel: request, made of a plus sign and the international number, to the
				// platform. If the platform has no handler, ConnectionNotFoundException is ignored
				// and nothing else happens. A friend with no number is skipped.
				case 10: {
					String phone;
					if ((phone = this.phoneOf((Buddy) selection)) != null) {
						try {
							App.midlet.platformRequest("tel:+" + AppUtils.toInternationalNumber(phone));
						} catch (ConnectionNotFoundException e) {
						}
					}

					return;
				}
				// Prepares the invite page. inviteNumber holds the friend's number in
				// international form, or stays null when phoneOf finds none; the page opens in
				// both cases. Case 17 clears inviteNumber once it has sent an invitation.
				case 12:
					this.inviteNumber = this.phoneOf((Buddy) selection);
					if (this.inviteNumber != null) {
						this.inviteNumber = AppUtils.toInternationalNumber(this.inviteNumber);
					}

					this.screens.addElement(new Link(translate("Invite"), 27, "local:///invite.htm"));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Switches viewMode between 3 and 1 and tells the server with code 24. Entering
				// mode 3 sends 72 with it, leaving sends 29. Any mode other than 3 counts as "not
				// 3", so modes 1 and 2 both go to 3, while mode 3 always returns to 1.
				case 13: {
					Vector request = new Vector();
					request.addElement(new Integer(24));
					if (this.viewMode != 3) {
						request.addElement(new Integer(72));
						this.viewMode = 3;
					} else {
						request.addElement(new Integer(29));
						this.viewMode = 1;
					}

					this.transport.send(request);
					return;
				}
				// selectedBuddy is set before showing the contact because later cases (17, 110,
				// 1018) read that field rather than the selection.
				case 14:
					this.selectedBuddy = (Buddy) selection;
					this.showContactDetails();
					return;
				// As case 14, but opens the edit form for the selected friend; case 110 saves it
				// and case 151 closes it.
				case 15:
					this.selectedBuddy = (Buddy) selection;
					this.showContactForm();
					return;
				// Sends the invitation for selectedBuddy. This is the yes of the prompt that
				// processIncoming case 1 raises with pendingAction 17 after a new idle contact is
				// placed.
				case 17: {
					String phone;
					if ((phone = this.phoneOf(this.selectedBuddy)) != null) {
						String number = AppUtils.toInternationalNumber(phone);
						// classifyNumber must return above 0 for the international number; a
						// result of 0 or less only shows the country-code warning. A valid number
						// goes as code 13 with a leading plus sign, and processIncoming case 18
						// turns invitation result codes into status text.
						if (AppUtils.classifyNumber(number) <= 0) {
							this.statusMessage = translate("Phone number isn't valid or does't include country code");
						} else {
							Vector request = new Vector();
							request.addElement(new Integer(13));
							request.addElement("+" + number);
							this.transport.send(request);
							this.statusMessage = translate("Sending invitation...");
							this.inviteNumber = null;
						}
					}

					// pendingAction is cleared on every path, including when phoneOf finds no
					// number, so the prompt never stays waiting.
					this.pendingAction = 0;
					return;
				}
				// Starts a new contact. Keys 0 to 4 and 7 start as empty strings and key 200 holds
				// the creation time in milliseconds. showContactForm then edits this Buddy, and
				// because it is not in friends, case 110 later sends it as a new contact with code
				// 17.
				case 20: {
					this.searchResults = null;
					Hashtable fields = new Hashtable();
					fields.put(new Integer(1), "");
					fields.put(new Integer(0), "");
					fields.put(new Integer(2), "");
					fields.put(new Integer(3), "");
					fields.put(new Integer(4), "");
					fields.put(new Integer(7), "");
					fields.put(new Integer(200), new Long(System.currentTimeMillis()));
					this.selectedBuddy = new Buddy(fields);
					this.showContactForm();
					return;
				}
				// Removes the highlighted friend from every list that holds it and asks the server
				// to drop it with code 19. A null selection does nothing. The body sits inside one
				// try whose catch is empty, so any failure part way stops silently with the
				// removals made so far kept.
				case 25:
					if (selection == null) {
						return;
					}

					try {
						// The row is first removed from the list it was picked from. When that
						// list is not friends, it is also removed from friends, activeBuddies and
						// idleBuddies, so all views lose it whichever list the user was in.
						list.removeElement(selection);
						if (list != this.friends) {
							this.friends.removeElement(selection);
							this.activeBuddies.removeElement(selection);
							this.idleBuddies.removeElement(selection);
						}

						// Vector.removeElement drops only the first occurrence. For a pinned
						// friend, removeElement is called on friends and activeBuddies a second
						// time, which drops a second copy if one is there, and the friend also
						// leaves pinnedBuddies.
						if (this.pinnedBuddies.contains(selection)) {
							this.pinnedBuddies.removeElement(selection);
							this.friends.removeElement(selection);
							this.activeBuddies.removeElement(selection);
						}

						// If the removed row's attribute 100 names a friend that friendById still
						// finds, and the row's state is above 0, that friend takes over the row's
						// count and state and is placed again with placeActive and the current
						// sortOrder. Otherwise listed stays null, which the room loop below
						// checks.
						Buddy listed = null;
						if (((Buddy) selection).attrs.get(new Integer(100)) != null && (listed = this.friendById(((Integer) ((Buddy) selection).attrs.get(new Integer(100))).intValue())) != null && ((Buddy) selection).state > 0) {
							this.activeBuddies.removeElement(listed);
							listed.count = ((Buddy) selection).count;
							listed.state = ((Buddy) selection).state;
							this.placeActive(listed, this.sortOrder);
						}

						// Open screens are cleaned too. Type 2 lists lose the row. In type 10
						// rooms and type 12 tables of category 0, members with the same attribute
						// 100 are marked offline, but only when no friend took over above. The
						// canvas is repainted once for each such room or table scanned.
						for (int i = 0; i < this.screens.size(); ++i) {
							Screen open = (Screen) this.screens.elementAt(i);
							if (open.type == 2) {
								open.items.removeElement(selection);
							} else if ((open.type == 10 || open.type == 12) && ((Buddy) selection).attrs.get(new Integer(100)) != null) {
								Vector members;
								int kind;
								if (open.type == 10) {
									members = ((RoomScreen) open).members;
									kind = ((RoomScreen) open).category;
								} else {
									members = ((LobbyScreen) open).members;
									kind = ((LobbyScreen) open).category;
								}

								if (kind == 0) {
									for (int j = 0; j < members.size(); ++j) {
										Buddy member = (Buddy) members.elementAt(j);
										Buddy removed = (Buddy) selection;
										if (member.attrs.get(new Integer(100)).equals(removed.attrs.get(new Integer(100))) && listed == null) {
											member.online = false;
										}
									}
								}

								this.repaint();
							}
						}

						// When findBuddyInRoster no longer finds the id, the removed Buddy is kept
						// in newBuddies, as processIncoming case 2 does for ids the server
						// removes.
						if (this.findBuddyInRoster(((Buddy) selection).id) == null) {
							this.newBuddies.addElement(selection);
						}

						// dirtyCount grows by one for the removal, as it does for every contact
						// change this class sends.
						++this.dirtyCount;
						Vector request = new Vector();
						request.addElement(new Integer(19));
						request.addElement(new Integer(((Buddy) selection).id));
						this.transport.send(request);
						// The cursor moves up one row because the row it was on is gone, and
						// firstShown follows when it was past the new index. Index 4 with
						// firstShown 4 becomes index 3 with firstShown 3; firstShown 0 never
						// changes.
						--screen.index;
						if (screen.firstShown > 0 && screen.firstShown > screen.index) {
							--screen.firstShown;
						}
					} catch (Exception e) {
					}

					return;
				// Accepted and does nothing.
				case 29:
					return;
				// Searches the shown list. The prompt names the screen's title and allows 40
				// characters; waitForInput(true) returns the typed text.
				case 70:
					App.midlet.showInput("Search in \"" + title + "\"", "", 40, 0);
					this.searchText = App.midlet.waitForInput(true);
					if (this.searchText != null && this.searchText.length() > 0) {
						this.searchResults = new Vector();

						// For the friends list the scan starts at pinnedBuddies.size(), skipping
						// that many leading rows, the same offset processIncoming uses on friends.
						// Every Buddy for which matches returns true is collected in
						// searchResults. A null or empty input leaves searchResults as it was.
						for (int i = list == this.friends ? this.pinnedBuddies.size() : 0; i < list.size(); ++i) {
							Buddy buddy;
							if ((buddy = (Buddy) list.elementAt(i)).matches(this.searchText)) {
								this.searchResults.addElement(buddy);
							}
						}
					}

					return;
				// Asks which field friends are sorted by. The choice 0 to 4 (name, email, company,
				// time created, telephone, in menu order) goes to sortFriends and is kept as
				// sortOrder, which every later placeFriend, placeActive and insertSorted call in
				// this class uses. Cancel returns -1 and keeps the old order.
				case 80: {
					this.searchResults = null;
					int choice;
					if ((choice = App.midlet.choose(translate("Sort \"Friends\" by:"), new String[]{translate("Name"), translate("Email"), translate("Company"), translate("Time created"), translate("Telephone")})) != -1) {
						this.sortFriends(choice);
						this.sortOrder = choice;
					}

					return;
				}
				// Follows processIncoming case 97, which stores sessionUrl and sets pendingAction
				// 99. The prompt is cleared and the URL is handed to the platform; a missing
				// handler is ignored.
				case 99:
					this.statusMessage = null;
					this.pendingAction = 0;

					try {
						App.midlet.platformRequest(this.sessionUrl);
					} catch (ConnectionNotFoundException e) {
					}

					// The five second sleep blocks the thread that called this method. Setting
					// commandId to 9999 afterwards makes the next call run the exit path.
					try {
						Thread.sleep(5000L);
					} catch (Exception e) {
					}

					this.commandId = 9999;
					return;
				// Reopens the contact form for selectedBuddy without changing any field.
				case 102:
					this.showContactForm();
					return;
				// Saves the contact form. copy holds the attributes as they were before
				// applyEditForm writes the form values into selectedBuddy.attrs, so the old values
				// stay available below. When applyEditForm returns false nothing is sent, and the
				// code after the if shows an error instead.
				case 110: {
					Hashtable copy = AppUtils.copyHashtable(this.selectedBuddy.attrs);
					if (this.applyEditForm()) {
						Vector request;
						// A Buddy already in friends is an edit. When the roster store has no
						// entry for its id, a Buddy built from the old copy, with the same id,
						// goes to newBuddies. Code 18 then sends the id and the new attributes,
						// and dirtyCount grows by one.
						if (this.friends.contains(this.selectedBuddy)) {
							if (this.findBuddyInRoster(this.selectedBuddy.id) == null) {
								Buddy original;
								(original = new Buddy(copy)).id = this.selectedBuddy.id;
								this.newBuddies.addElement(original);
							}

							++this.dirtyCount;
							request = new Vector();
							request.addElement(new Integer(18));
							request.addElement(new Integer(this.selectedBuddy.id));
							// When the old copy has attribute -1 equal to 1, attributes 100 and -1
							// are put back from the copy before sending, so the form can't change
							// those two values for such a contact.
							if (copy.get(new Integer(-1)) != null && ((Integer) copy.get(new Integer(-1))).intValue() == 1) {
								this.selectedBuddy.attrs.put(new Integer(100), copy.get(new Integer(100)));
								this.selectedBuddy.attrs.put(new Integer(-1), copy.get(new Integer(-1)));
							}

							request.addElement(this.selectedBuddy.attrs);
							this.transport.send(request);
						} else {
							// A Buddy not in friends is a new contact. It waits in pendingBuddies
							// until processIncoming case 1 receives its id and places it, and code
							// 17 sends its attributes.
							this.pendingBuddies.addElement(this.selectedBuddy);
							++this.dirtyCount;
							request = new Vector();
							request.addElement(new Integer(17));
							request.addElement(this.selectedBuddy.attrs);
							this.transport.send(request);
						}

						// After either request the form is closed and the canvas shown again.
						App.display.setCurrent(this);
						this.editForm = null;

						// The first type 4 chat opened for a bare number (params slot 0 null)
						// whose number hasNumber matches is linked to the saved contact: slots 0,
						// 1 and 3 and the title take the contact's Buddy, phone and label. The
						// loop returns at the first match, so only one chat is updated.
						for (int i = 0; i < this.screens.size(); ++i) {
							Screen open = (Screen) this.screens.elementAt(i);
							if (open.type == 4 && open.params.elementAt(0) == null && this.selectedBuddy.hasNumber((String) open.params.elementAt(1))) {
								open.params.setElementAt(this.selectedBuddy, 0);
								open.params.setElementAt(this.selectedBuddy.getPhone(), 1);
								open.params.setElementAt(this.selectedBuddy.getLabel(), 3);
								open.title = this.selectedBuddy.getLabel();
								return;
							}
						}

						return;
					}

					// Shows the save error. It is inserted only when the form is empty or its
					// first item has a non-empty label. The inserted StringItem has an empty
					// label, so after one failed save the check fails and a second line is not
					// stacked. requiredField 1 gives the name message, any other value the mobile
					// message.
					if (this.editForm.size() == 0 || this.editForm.get(0).getLabel().length() > 0) {
						String message = translate("mobile field is required");
						if (this.selectedBuddy.requiredField() == 1) {
							message = translate("Name field is required");
						}

						this.editForm.insert(0, new StringItem("", message));
					}

					return;
				}
				// Adds a field of a type not yet on the form. count starts at the number of
				// fieldLabels and drops by one for each label already present as an item labelled
				// with that label and a colon.
				case 112: {
					int count = Buddy.fieldLabels.length;

					// The inner loop breaks at the first match, so each label lowers count at most
					// once. With 8 labels and 3 already on the form, count is 5.
					for (int i = 0; i < Buddy.fieldLabels.length; ++i) {
						for (int j = 0; j < this.editForm.size(); ++j) {
							if (this.editForm.get(j).getLabel().equals(Buddy.fieldLabels[i] + ":")) {
								--count;
								break;
							}
						}
					}

					String[] types = new String[count];
					int next = 0;

					// The second pass walks fieldLabels in the same order and keeps those with no
					// matching item, so types holds exactly count entries and a choice index maps
					// straight back to its label.
					for (int i = 0; i < Buddy.fieldLabels.length; ++i) {
						int j;
						for (j = 0; j < this.editForm.size() && !this.editForm.get(j).getLabel().equals(Buddy.fieldLabels[i] + ":"); ++j) {
						}

						if (j == this.editForm.size()) {
							types[next++] = Buddy.fieldLabels[i];
						}
					}

					int choice;
					// choose returns -1 on cancel, and nothing is added. fieldIndex turns the
					// picked label back into its position in fieldLabels.
					if ((choice = App.midlet.choose("Select Item Type", types)) != -1) {
						int field;
						// Field index 19 gets a DateField in date mode, labelled like the others
						// with a trailing colon, and returns at once.
						if ((field = Buddy.fieldIndex(types[choice])) == 19) {
							DateField dateField;
							(dateField = new DateField(null, DateField.DATE)).addCommand(this.itemCommand);
							dateField.setLabel(Buddy.fieldLabels[field] + ":");
							dateField.setItemCommandListener(this);
							this.editForm.append(dateField);
							return;
						}

						// Any other type gets a TextField of up to 100 characters whose
						// constraints come from column 3 of that field's fieldSpecs row. Both
						// kinds carry itemCommand with this class as listener, and case 113
						// removes that command before deleting an item.
						TextField textField;
						(textField = new TextField(Buddy.fieldLabels[field] + ":", "", 100, Buddy.fieldSpecs[field][3])).addCommand(this.itemCommand);
						textField.setItemCommandListener(this);
						this.editForm.append(textField);
					}

					return;
				}
				// Removes a field. If toField is on editForm it is deleted and i is set to -1 as a
				// marker, so the second step is skipped.
				case 113: {
					int i;
					for (i = 0; i < this.editForm.size(); ++i) {
						if (this.editForm.get(i) == this.toField) {
							this.toField.removeCommand(this.itemCommand);
							this.editForm.delete(i);
							i = -1;
							break;
						}
					}

					// When the loop ends without finding toField, i equals the size, and the last
					// item is deleted instead. An empty form has size 0 and is left alone.
					if (i != -1 && this.editForm.size() > 0) {
						this.editForm.get(this.editForm.size() - 1).removeCommand(this.itemCommand);
						this.editForm.delete(this.editForm.size() - 1);
					}

					return;
				}
				// Closes the form and returns to the canvas without saving.
				case 151:
					App.display.setCurrent(this);
					this.editForm = null;
					return;
				// Opens a file link from a chat message in the in-app browser. In a group chat
				// (type 14) the message under the cursor is read from messages with getBody; on
				// other screens the selection must be a ChatMessage and its text is used.
				case 924: {
					String message;
					if (screen.type == 14) {
						message = ((ChatMessage) ((RoomScreen) screen).messages.elementAt(screen.index)).getBody();
					} else {
						message = ((ChatMessage) selection).text;
					}

					String url;
					// A body starting with "[File" loses its first 6 characters, any other body
					// its first 9, and both lose their last 2. For a 30 character body starting
					// with "[File" the URL is characters 6 to 27. A body shorter than the cut
					// throws StringIndexOutOfBoundsException, and this method has no catch for it.
					if (message.startsWith("[File")) {
						url = message.substring(6, message.length() - 2);
					} else {
						url = message.substring(9, message.length() - 2);
					}

					// The URL opens as a Link with icon 31 that is appended and selected.
					this.screens.addElement(new Link(translate("Browser"), 31, url));
					this.currentIndex = this.screens.size() - 1;
					return;
				}
				// Extracts the URL exactly as case 924 does, but hands it to platformRequest so
				// the platform opens it.
				case 925: {
					String message;
					if (screen.type == 14) {
						message = ((ChatMessage) ((RoomScreen) screen).messages.elementAt(screen.index)).getBody();
					} else {
						message = ((ChatMessage) selection).text;
					}

					String url;
					if (message.startsWith("[File")) {
						url = message.substring(6, message.length() - 2);
					} else {
						url = message.substring(9, message.length() - 2);
					}

					// Any exception from platformRequest is ignored, so a failed hand-over leaves
					// the screen unchanged.
					try {
						App.midlet.platformRequest(url);
					} catch (Exception e) {
					}

					return;
				}
				// Opens or selects the chat with an IM contact. screen is the account screen,
				// whose params hold the account code at slot 0 and the network index at slot 1, as
				// processIncoming case 5 stores them; the contact key comes from the ListItem.
				case 1001: {
					ListItem entry = (ListItem) selection;
					int account = ((Integer) screen.params.elementAt(0)).intValue();
					String address = entry.key;
					Screen existing;
					// An existing chat for this account and key is selected and nothing new is
					// made.
					if ((existing = this.imChat(account, address)) != null) {
						this.currentIndex = this.screens.indexOf(existing);
						return;
					}

					// A new chat is type 5 with icon network + 4 and params [account, network,
					// key, label], the layout processIncoming case 8 builds for the same contact.
					Screen chat = new ChatScreen(entry.label, 5, new Vector(), ((Integer) screen.params.elementAt(1)).intValue() + 4);
					Vector params = new Vector();
					params.addElement(new Integer(account));
					params.addElement(screen.params.elementAt(1));
					params.addElement(address);
					params.addElement(entry.label);
					chat.params = params;
					this.screens.addElement(chat);
					this.currentIndex = this.screens.size() - 1;
					return;
				}
				// Switches an IM account screen between allRows and onlineRows by swapping which
				// Vector items refers to.
				case 1002:
					if (screen.items == screen.allRows) {
						screen.items = screen.onlineRows;
					} else {
						screen.items = screen.allRows;
					}

					// index is pulled back inside the new list and firstShown down to index, at
					// least 0. With index 5 and 2 rows after the swap, index becomes 1; with no
					// rows, index becomes -1 and firstShown 0.
					if (screen.index >= screen.items.size()) {
						screen.index = screen.items.size() - 1;
					}

					if (screen.firstShown > screen.index) {
						screen.firstShown = Math.max(screen.index, 0);
					}

					return;
				// Signs out of an IM account: code 5 carries the account code from params slot 0,
				// then the current screen is removed. currentIndex is not changed here.
				case 1003: {
					Vector request = new Vector();
					request.addElement(new Integer(5));
					request.addElement(screen.params.elementAt(0));
					this.transport.send(request);
					this.screens.removeElementAt(this.currentIndex);
					return;
				}
				// Sends a typed IM message of up to 250 characters. It is shown at once as a kind
				// 0 line, then code 6 carries the account code, contact key and text. Cancel or
				// empty input sends nothing.
				case 1004: {
					App.midlet.showInput("Content:", "", 250, 0);
					String text;
					if ((text = App.midlet.waitForInput(true)) != null && text.length() > 0) {
						screen.items.addElement(new ChatMessage(0, text));
						Vector request = new Vector();
						request.addElement(new Integer(6));
						request.addElement(screen.params.elementAt(0));
						request.addElement(screen.params.elementAt(2));
						request.addElement(text);
						this.transport.send(request);
					}

					return;
				}
				// Hands 1007 and 1008 to pushUploadHandler; those are the cases below that send a
				// camera snapshot to the chat and release the camera.
				case 1005:
					this.pushUploadHandler(1007, 1008);
					return;
				// Sends code 36 with the lobby id; the screen must be a LobbyScreen.
				case 1006: {
					LobbyScreen lobby = (LobbyScreen) screen;
					Vector request = new Vector();
					request.addElement(new Integer(36));
					request.addElement(new Integer(lobby.id));
					this.transport.send(request);
					return;
				}
				// Sends a camera snapshot to the shown chat. The display goes back to this canvas
				// first. A group chat (type 14) is addressed as -2 and its room id; any other chat
				// by params slots 0 and 2, the account code and contact key.
				case 1007: {
					App.display.setCurrent(this);
					Vector request = new Vector();
					request.addElement(new Integer(7));
					if (screen.type == 14) {
						request.addElement(new Integer(-2));
						request.addElement(new Integer(((RoomScreen) screen).id));
					} else {
						request.addElement(screen.params.elementAt(0));
						request.addElement(screen.params.elementAt(2));
					}

					// try each snapshot encoding until one works
					for (int i = 0; i < this.snapshotEncodings.length; ++i) {
						try {
							// The data element is added only after getSnapshot and readAll both
							// succeed, so a failed encoding adds nothing and the loop goes on to
							// the next one. Encodings 0 and 1 are tagged "jpg", encoding 2 "png",
							// and any later index is sent without a type element.
							request.addElement(readAll(this.videoControl.getSnapshot(this.snapshotEncodings[i])));
							if (i == 0 || i == 1) {
								request.addElement("jpg");
							} else if (i == 2) {
								request.addElement("png");
							}

							// The "[File sending]" kind -1 line is added before the request goes
							// out. A SecurityException stops the loop at once; any other exception
							// tries the next encoding. Whatever happens, control falls into case
							// 1008.
							screen.items.addElement(new ChatMessage(-1, "[File sending]"));
							this.transport.send(request);
							break;
						} catch (SecurityException e) {
							break;
						} catch (Exception e) {
						}
					}
				}
				// falls through to release the camera
				case 1008:
					// Releases the camera. stop and close each have their own catch, so a failed
					// stop still lets close run, and a null player only throws inside those
					// catches. Setting videoControl and player to null keeps the closed player
					// from being used again.
					App.display.setCurrent(this);
					this.videoControl = null;

					try {
						this.player.stop();
					} catch (Exception e) {
					}

					try {
						this.player.close();
					} catch (Exception e) {
					}

					this.player = null;
					return;
				// Sends a stored file to the IM chat. The FileChooser is created on first use and
				// reused afterward.
				case 1009:
					if (this.fileChooser == null) {
						this.fileChooser = new FileChooser();
					}

					// chooseFile returns true when a file was picked. Its bytes and extension go
					// as code 7 with account code and contact key, the same code case 1007 uses
					// for a snapshot, after a "[File sending]" line. Read or send failures are
					// ignored.
					if (this.fileChooser.chooseFile(null, "")) {
						try {
							byte[] data = readAll(this.fileChooser.fileData);
							screen.items.addElement(new ChatMessage(-1, "[File sending]"));
							Vector request = new Vector();
							request.addElement(new Integer(7));
							request.addElement(screen.params.elementAt(0));
							request.addElement(screen.params.elementAt(2));
							request.addElement(data);
							request.addElement(this.fileChooser.fileExtension);
							this.transport.send(request);
						} catch (Exception e) {
						}
					}

					return;
				// Sends code 8 with the account code and contact key of the shown IM chat.
				case 1010: {
					Vector request = new Vector();
					request.addElement(new Integer(8));
					request.addElement(screen.params.elementAt(0));
					request.addElement(screen.params.elementAt(2));
					this.transport.send(request);
					return;
				}
				// Calls navigate(3) on the Link being shown; the screen must be a Link.
				case 1011:
					((Link) screen).navigate(3);
					return;
				// Reloads the Link being shown.
				case 1012:
					((Link) screen).reload();
					return;
				// Flips onlineOnly on the shown screen and then clamps index and firstShown
				// exactly as case 1002 does; items itself is not swapped here.
				case 1013:
					if (!screen.onlineOnly) {
						screen.onlineOnly = true;
					} else {
						screen.onlineOnly = false;
					}

					if (screen.index >= screen.items.size()) {
						screen.index = screen.items.size() - 1;
					}

					if (screen.firstShown > screen.index) {
						screen.firstShown = Math.max(screen.index, 0);
					}

					return;
				// Sends a table chat line of up to 250 characters. It is shown as kind 0, then
				// code 34 carries the lobby id and the text.
				case 1014: {
					App.midlet.showInput("Content:", "", 250, 0, 0);
					String text = App.midlet.waitForInput(true);
					LobbyScreen lobby = (LobbyScreen) screen;
					if (text != null && text.length() > 0) {
						lobby.messages.addElement(new ChatMessage(0, text));
						Vector request = new Vector();
						request.addElement(new Integer(34));
						request.addElement(new Integer(lobby.id));
						request.addElement(text);
						this.transport.send(request);
					}

					return;
				}
				// Sends a room or group line. A group chat (type 14) with bit 0 of flags set is
				// blocked: a notice is added to its messages and nothing is asked for or sent.
				case 1015: {
					RoomScreen room = (RoomScreen) screen;
					if (screen.type == 14 && (room.flags & 1) > 0) {
						room.messages.addElement(new ChatMessage(-2, translate("You cannot send messages to a blocked group. Please unblock it first.")));
						return;
					}

					// The input uses the room's own inputMode, up to 250 characters; cancel or
					// empty input sends nothing.
					App.midlet.showInput("Content:", "", 250, 0, room.inputMode);
					String text;
					if ((text = App.midlet.waitForInput(true)) != null && text.length() > 0) {
						room.messages.addElement(new ChatMessage(0, text));
						Vector request = new Vector();
						// The request code depends on the screen: 22 for a type 10 room and 308
						// for a type 14 group, followed by the room id and the text.
						if (room.type == 10) {
							request.addElement(new Integer(22));
						} else if (room.type == 14) {
							request.addElement(new Integer(308));
						}

						request.addElement(new Integer(room.id));
						request.addElement(text);
						this.transport.send(request);
					}

					return;
				}
				// Opens a friend chat with the room member under the cursor, built like case 5,
				// with only the offline and online lines. The member must be a Buddy.
				case 1016: {
					RoomScreen room = (RoomScreen) screen;
					Selectable member = (Selectable) room.members.elementAt(room.index);
					Screen existing;
					// An open chat for that member is selected instead of making a second one.
					if ((existing = this.findItemFor(member)) != null) {
						this.currentIndex = this.screens.indexOf(existing);
						return;
					}

					Screen chat = new ChatScreen(member.getLabel(), 4, new Vector(), 19);
					chat.params = new Vector();
					chat.params.addElement(member);
					chat.params.addElement(((Buddy) member).getPhone());
					chat.params.addElement(null);
					chat.params.addElement(member.getLabel());
					if (member.getPriority() == 0) {
						chat.items.addElement(new ChatMessage(-2, member.getLabel() + " is not online.  You can't send message."));
					} else {
						chat.items.addElement(new ChatMessage(-2, member.getLabel() + " is online. You can send free messages."));
					}

					this.screens.addElement(chat);
					this.currentIndex = this.screens.size() - 1;
					return;
				}
				// Asks for confirmation before inviting a member as a trusted friend.
				// pendingAction 1020 makes the yes answer run case 1020.
				case 1017:
					this.pendingAction = 1020;
					this.statusMessage = translate("ATTENTION: This person will be able to see your PHONE NUMBER and will be your trusted friend. Are you sure to add this person?");
					return;
				// Accepts the trusted-friend request that processIncoming case 83 put into
				// selectedBuddy.
				case 1018: {
					int isNew = 0;
					// isNew is 1 when the id is not yet a friend. Such a Buddy is marked online
					// and queued in pendingBuddies for processIncoming case 1 to place once the
					// server reports its id; dirtyCount grows by one.
					if (this.friendById(((Integer) this.selectedBuddy.attrs.get(new Integer(100))).intValue()) == null) {
						this.selectedBuddy.online = true;
						this.pendingBuddies.addElement(this.selectedBuddy);
						++this.dirtyCount;
						this.repaint();
						isNew = 1;
					}

					// Members of type 10 rooms of category 0 with the same attribute 100 are shown
					// online. Unlike case 25, type 12 tables are not scanned.
					for (int i = 0; i < this.screens.size(); ++i) {
						RoomScreen room;
						Screen open = (Screen) this.screens.elementAt(i);
						if (open.type == 10 && (room = (RoomScreen) open).category == 0) {
							for (int j = 0; j < room.members.size(); ++j) {
								Buddy member;
								if ((member = (Buddy) room.members.elementAt(j)).attrs.get(new Integer(100)).equals(this.selectedBuddy.attrs.get(new Integer(100)))) {
									member.online = true;
								}
							}
						}
					}

					// Code 26 carries attribute 102, isNew and the attributes.
					Vector request = new Vector();
					request.addElement(new Integer(26));
					request.addElement(this.selectedBuddy.attrs.get(new Integer(102)));
					request.addElement(new Integer(isNew));
					request.addElement(this.selectedBuddy.attrs);
					this.transport.send(request);
					// When the request came from a type 2 list other than friends, the Buddy is
					// also put into that list with insertSorted and the current sortOrder. The
					// prompt then closes.
					if (screen.type == 2 && list != this.friends) {
						AppUtils.insertSorted(list, this.selectedBuddy, this.sortOrder);
					}

					this.pendingAction = 0;
					this.statusMessage = null;
					return;
				}
				// Declines the trusted-friend request with code 28 and attribute 102, and closes
				// the prompt.
				case 1019: {
					Vector request = new Vector();
					request.addElement(new Integer(28));
					request.addElement(this.selectedBuddy.attrs.get(new Integer(102)));
					this.transport.send(request);
					this.pendingAction = 0;
					this.statusMessage = null;
					return;
				}
				// Confirmed invitation of the member under the cursor, the yes of case 1017's
				// prompt.
				case 1020: {
					this.pendingAction = 0;
					Buddy target;
					// A type 10 room reads RoomScreen members, any other screen LobbyScreen
					// members. Code 25 carries the member's attribute 102, and the status names
					// the member.
					if (screen.type == 10) {
						RoomScreen room = (RoomScreen) screen;
						target = (Buddy) room.members.elementAt(room.index);
					} else {
						target = (Buddy) ((LobbyScreen) screen).members.elementAt(((LobbyScreen) screen).index);
					}

					Vector request = new Vector();
					request.addElement(new Integer(25));
					request.addElement(target.attrs.get(new Integer(102)));
					this.transport.send(request);
					this.statusMessage = translate("The invitation has been sent to ") + target.getLabel();
					return;
				}
				// Accepts the oldest game request. pendingRequest holds three values per request,
				// added by processIncoming case 46. Code 56 sends the first and third values.
				case 1021: {
					Vector request = new Vector();
					request.addElement(new Integer(56));
					request.addElement(this.pendingRequest.elementAt(0));
					request.addElement(this.pendingRequest.elementAt(2));
					this.transport.send(request);
					// The three values are removed from the front one at a time; each removal
					// shifts the next into slot 0.
					this.pendingRequest.removeElementAt(0);
					this.pendingRequest.removeElementAt(0);
					this.pendingRequest.removeElementAt(0);
					this.pendingAction = 0;
					this.statusMessage = null;
					// When more requests wait, the next prompt names the new slot 1 value and the
					// game that gameName gives for slot 2, and pendingAction stays 1021 so the
					// next yes runs this case again. With 6 values queued, 3 remain and the second
					// request is asked. When gameName returns null the request stays queued
					// without a prompt.
					if (this.pendingRequest.size() > 0) {
						String game;
						if ((game = this.gameName(((Integer) this.pendingRequest.elementAt(2)).intValue())) != null) {
							this.pendingAction = 1021;
							this.statusMessage = (String) this.pendingRequest.elementAt(1) + translate(" sent a ") + game + translate(" game request to you. Do you accept?");
						}
					}

					return;
				}
				// Declines the oldest game request with code 44, its first value and 0, then
				// removes it and raises the next one the same way as case 1021.
				case 1022: {
					Vector request = new Vector();
					request.addElement(new Integer(44));
					request.addElement(this.pendingRequest.elementAt(0));
					request.addElement(new Integer(0));
					this.transport.send(request);
					this.pendingRequest.removeElementAt(0);
					this.pendingRequest.removeElementAt(0);
					this.pendingRequest.removeElementAt(0);
					this.pendingAction = 0;
					this.statusMessage = null;
					if (this.pendingRequest.size() > 0) {
						String game;
						if ((game = this.gameName(((Integer) this.pendingRequest.elementAt(2)).intValue())) != null) {
							this.pendingAction = 1021;
							this.statusMessage = (String) this.pendingRequest.elementAt(1) + translate(" sent a ") + game + translate(" game request to you. Do you accept?");
						}
					}

					return;
				}
				// Opens the chat-room tree page for this room as a Link with icon 27.
				case 1023:
					this.screens.addElement(new Link(translate("Chat room tree"), 27, "http://" + this.host + this.path + "/p/chatroomtree?sid=" + this.sessionId + "&rid=" + ((RoomScreen) screen).id));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Opens the public page of the member under the cursor. Rooms and groups (types 10
				// and 14) read RoomScreen members, any other type LobbyScreen members.
				case 1024: {
					Selectable member;
					if (screen.type != 10 && screen.type != 14) {
						member = (Selectable) ((LobbyScreen) screen).members.elementAt(screen.index);
					} else {
						member = (Selectable) ((RoomScreen) screen).members.elementAt(screen.index);
					}

					this.screens.addElement(new Link(((Buddy) member).getLabel(), 35, "http://" + this.host + this.path + "/p/publicview?sid=" + this.sessionId + "&fid=" + ((Buddy) member).attrs.get(new Integer(100))));
					this.currentIndex = this.screens.size() - 1;
					return;
				}
				// Opens or selects a private in-room chat (type 11) with the member under the
				// cursor.
				case 1025: {
					RoomScreen room = (RoomScreen) screen;
					Selectable member = (Selectable) room.members.elementAt(room.index);
					Screen existing;
					// The existing chat is found by the handle in attribute 102. A new one has
					// params [handle, id, label], the layout processIncoming case 37 builds, and
					// starts with an online line.
					if ((existing = this.privateChatByHandle(((Integer) ((Buddy) member).attrs.get(new Integer(102))).intValue())) != null) {
						this.currentIndex = this.screens.indexOf(existing);
					} else {
						Screen chat = new ChatScreen(member.getLabel(), 11, new Vector(), 19);
						chat.params = new Vector();
						chat.params.addElement(((Buddy) member).attrs.get(new Integer(102)));
						chat.params.addElement(((Buddy) member).attrs.get(new Integer(100)));
						chat.params.addElement(member.getLabel());
						chat.items.addElement(new ChatMessage(-2, member.getLabel() + " is online. You can send free messages."));
						this.screens.addElement(chat);
						this.currentIndex = this.screens.size() - 1;
					}

					// The member's id is added to selectedIds, once. processIncoming case 37 shows
					// in-room private messages only from ids in selectedIds, so this lets that
					// member's messages appear.
					if (!this.selectedIds.contains(((Buddy) member).attrs.get(new Integer(100)))) {
						this.selectedIds.addElement(((Buddy) member).attrs.get(new Integer(100)));
					}

					return;
				}
				// Lobby version of case 1025; it does not add the member to selectedIds.
				case 1026: {
					LobbyScreen lobby = (LobbyScreen) screen;
					Selectable member = (Selectable) lobby.members.elementAt(lobby.index);
					Screen existing;
					if ((existing = this.privateChatByHandle(((Integer) ((Buddy) member).attrs.get(new Integer(102))).intValue())) != null) {
						this.currentIndex = this.screens.indexOf(existing);
						return;
					}

					Screen chat = new ChatScreen(member.getLabel(), 11, new Vector(), 19);
					chat.params = new Vector();
					chat.params.addElement(((Buddy) member).attrs.get(new Integer(102)));
					chat.params.addElement(((Buddy) member).attrs.get(new Integer(100)));
					chat.params.addElement(member.getLabel());
					chat.items.addElement(new ChatMessage(-2, member.getLabel() + " is online. You can send free messages."));
					this.screens.addElement(chat);
					this.currentIndex = this.screens.size() - 1;
					return;
				}
				// Sends code 48 with the room id and the attribute 100 of the member under the
				// cursor.
				case 1027: {
					RoomScreen room = (RoomScreen) screen;
					Selectable member = (Selectable) room.members.elementAt(room.index);
					Vector request = new Vector();
					request.addElement(new Integer(48));
					request.addElement(new Integer(room.id));
					request.addElement(((Buddy) member).attrs.get(new Integer(100)));
					this.transport.send(request);
					return;
				}
				// Confirmed invitation from a type 11 private chat, whose params hold the handle
				// at slot 0 and the name at slot 2.
				case 1028: {
					this.pendingAction = 0;
					Vector request = new Vector();
					request.addElement(new Integer(25));
					request.addElement(screen.params.elementAt(0));
					this.transport.send(request);
					this.statusMessage = translate("The invitation has been sent to ") + (String) screen.params.elementAt(2);
					return;
				}
				// Confirmed invitation from a chat with an unknown sender, whose params hold the
				// name at slot 1 and the user id at slot 4; code 51 carries that id.
				case 1029: {
					this.pendingAction = 0;
					Vector request = new Vector();
					request.addElement(new Integer(51));
					request.addElement(screen.params.elementAt(4));
					this.transport.send(request);
					this.statusMessage = translate("The invitation has been sent to ") + (String) screen.params.elementAt(1);
					return;
				}
				// Opens the same tree page as case 1023 under a different title.
				case 1030:
					this.screens.addElement(new Link(translate("Tree of chat room"), 27, "http://" + this.host + this.path + "/p/chatroomtree?sid=" + this.sessionId + "&rid=" + ((RoomScreen) screen).id));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Toggles the id of the member under the cursor in selectedIds: an id already
				// there is removed, any other id is added.
				case 1031: {
					RoomScreen room = (RoomScreen) screen;
					Selectable member = (Selectable) room.members.elementAt(room.index);
					if (this.selectedIds.contains(((Buddy) member).attrs.get(new Integer(100)))) {
						this.selectedIds.removeElement(((Buddy) member).attrs.get(new Integer(100)));
						return;
					}

					this.selectedIds.addElement(((Buddy) member).attrs.get(new Integer(100)));
					return;
				}
				// allowAll switches between adding the id of every member to selectedIds and
				// removing every member id. When turned on, ids already present are not added
				// twice.
				case 1032: {
					RoomScreen room = (RoomScreen) screen;
					if (!room.allowAll) {
						room.allowAll = true;

						for (int i = 0; i < room.members.size(); ++i) {
							Selectable member = (Selectable) room.members.elementAt(i);
							if (!this.selectedIds.contains(((Buddy) member).attrs.get(new Integer(100)))) {
								this.selectedIds.addElement(((Buddy) member).attrs.get(new Integer(100)));
							}
						}

						return;
					}

					room.allowAll = false;

					for (int i = 0; i < room.members.size(); ++i) {
						Selectable member = (Selectable) room.members.elementAt(i);
						if (this.selectedIds.contains(((Buddy) member).attrs.get(new Integer(100)))) {
							this.selectedIds.removeElement(((Buddy) member).attrs.get(new Integer(100)));
						}
					}

					return;
				}
				// Opens the colour picker. Each palette entry is named colorTagParts[0] + index +
				// colorTagParts[1]; with parts "a" and "b", entry 3 is named "a3b".
				case 1040: {
					String[] names = new String[Game.palette.length];

					for (int i = 0; i < Game.palette.length; ++i) {
						names[i] = Game.colorTagParts[0] + i + Game.colorTagParts[1];
					}

					EmoticonPicker picker = new EmoticonPicker(Game.palette.length, 1, Game.palette, names, screen);
					// App.previous keeps the current displayable before the picker replaces it.
					App.previous = App.display.getCurrent();
					App.display.setCurrent(picker);
					return;
				}
				// Uploads a stored file to the album in albumId. "Uploading..." is shown first,
				// then code 57 carries the bytes, the extension and the album id.
				case 1059:
					if (this.fileChooser == null) {
						this.fileChooser = new FileChooser();
					}

					if (this.fileChooser.chooseFile(null, "")) {
						try {
							byte[] data = readAll(this.fileChooser.fileData);
							this.statusMessage = translate("Uploading...");
							Vector request = new Vector();
							request.addElement(new Integer(57));
							request.addElement(data);
							request.addElement(this.fileChooser.fileExtension);
							request.addElement(new Integer(this.albumId));
							this.transport.send(request);
						} catch (Exception e) {
						}
					}

					return;
				// First step of an erase: the warning is shown and pendingAction 1091 waits for
				// the yes answer.
				case 1090:
					this.statusMessage = translate("This will erase all existing contacts in Papaya. Are you sure?");
					this.pendingAction = 1091;
					return;
				// Runs the erase of server contacts and clears the prompt.
				case 1091:
					this.eraseServerContacts();
					this.pendingAction = 0;
					return;
				// Same two-step pattern for phone contacts: pendingAction 1093 makes yes run
				// erasePhoneContacts.
				case 1092:
					this.statusMessage = translate("This will erase all existing contacts in Phone. Are you sure?");
					this.pendingAction = 1093;
					return;
				case 1093:
					this.erasePhoneContacts();
					this.pendingAction = 0;
					return;
				// Fills the recipient field of the compose form with a friend's number from
				// pickFriendNumber and shows the form again. This is the item command that case
				// 2010 puts on toField.
				case 1095: {
					String number = this.pickFriendNumber();
					App.display.setCurrent(this.composeForm);
					((TextField) this.composeForm.get(0)).setString(number);
					return;
				}
				// Invites a friend to this lobby's game. pickFriendUid returns -1 on cancel;
				// otherwise code 43 carries the uid and multiGameId, the same code case 7 uses.
				case 1096: {
					LobbyScreen lobby = (LobbyScreen) screen;
					int uid;
					if ((uid = this.pickFriendUid()) != -1) {
						Vector request = new Vector();
						request.addElement(new Integer(43));
						request.addElement(new Integer(uid));
						request.addElement(new Integer(lobby.multiGameId));
						this.transport.send(request);
					}

					return;
				}
				// Opens or selects the table list of this lobby.
				case 1097: {
					LobbyScreen lobby;
					// The table list's screen id is the lobby id negated, so lobby 12 has table
					// list -12, and both can be open as type 12 screens without their ids
					// clashing.
					int tableListId = -(lobby = (LobbyScreen) screen).id;
					String name = lobby.title + translate(" table list");
					int icon = lobby.iconId;
					int found = 0;

					// An open table list with that negated id is selected and nothing is sent.
					for (int i = 0; i < this.screens.size(); ++i) {
						Screen open = (Screen) this.screens.elementAt(i);
						if (open.type == 12 && ((LobbyScreen) open).id == tableListId) {
							found = 1;
							this.currentIndex = i;
							break;
						}
					}

					// Otherwise code 69 carries the positive lobby id, and a new LobbyScreen,
					// titled with the lobby title and the lobby's icon, is appended, selected and
					// marked loading.
					if (found == 0) {
						Vector request = new Vector();
						request.addElement(new Integer(69));
						request.addElement(new Integer(-tableListId));
						this.transport.send(request);
						LobbyScreen tables = new LobbyScreen(tableListId, name, 12, new Vector(), icon);
						this.screens.addElement(tables);
						this.currentIndex = this.screens.size() - 1;
						tables.loading = true;
					}

					return;
				}
				// Opens the score page for this lobby, with multiGameId and singleGameId as query
				// values.
				case 1098: {
					LobbyScreen lobby = (LobbyScreen) screen;
					this.screens.addElement(new Link(translate("Score"), 50, "http://" + this.host + this.path + "/p/score?sid=" + this.sessionId + "&mul=" + lobby.multiGameId + "&sin=" + lobby.singleGameId));
					this.currentIndex = this.screens.size() - 1;
					return;
				}
				// Closes the current screen; currentIndex is not changed here.
				case 1206:
					this.screens.removeElementAt(this.currentIndex);
					return;
				// Swaps the entry's icon between two values that add up to 77: 30 becomes 47, and
				// 47 becomes 30 again.
				case 2000: {
					MenuEntry entry = (MenuEntry) selection;
					entry.icon = 77 - entry.icon;
					return;
				}
				// Defers to case 9999, the exit path, on the next call.
				case 2001:
					this.commandId = 9999;
					return;
				// Calls leaveSession.
				case 2002:
					this.leaveSession();
					return;
				// Opens the local invite page without setting inviteNumber.
				case 2003:
					this.screens.addElement(new Link(translate("Invite"), 27, "local:///invite.htm"));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Opens the credit page for this session.
				case 2004:
					this.screens.addElement(new Link(translate("Credit"), 40, "http://" + this.host + this.path + "/p/credit?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Opens the user's own profile page.
				case 2005:
					this.screens.addElement(new Link(translate("My homepage"), 25, "http://" + this.host + this.path + "/p/profile?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Toggles flag 0 of menuFlags. The menu entry directly after menuAnchor shows icon
				// 17 when the flag is 0 and icon 14 when it is 1.
				case 2006: {
					int position = this.menu.indexOf(this.menuAnchor) + 1;
					if (((Integer) this.menuFlags.elementAt(0)).intValue() == 1) {
						this.menuFlags.setElementAt(new Integer(0), 0);
						((MenuEntry) this.menu.elementAt(position)).icon = 17;
						return;
					}

					this.menuFlags.setElementAt(new Integer(1), 0);
					((MenuEntry) this.menu.elementAt(position)).icon = 14;
					return;
				}
				// Same as case 2006 for flag 2 of menuFlags, using the same entry after
				// menuAnchor.
				case 2007: {
					int position = this.menu.indexOf(this.menuAnchor) + 1;
					if (((Integer) this.menuFlags.elementAt(2)).intValue() == 1) {
						this.menuFlags.setElementAt(new Integer(0), 2);
						((MenuEntry) this.menu.elementAt(position)).icon = 17;
						return;
					}

					this.menuFlags.setElementAt(new Integer(1), 2);
					((MenuEntry) this.menu.elementAt(position)).icon = 14;
					return;
				}
				// Sends the compose form: code 3 with the number and the text when both are
				// non-empty, otherwise a status message. In both cases the form is dropped and the
				// canvas shown.
				case 2008: {
					String number = ((TextField) this.composeForm.get(0)).getString();
					String content = ((TextField) this.composeForm.get(1)).getString();
					if (number != null && number.length() != 0 && content != null && content.length() != 0) {
						Vector request = new Vector();
						request.addElement(new Integer(3));
						request.addElement(number);
						request.addElement(content);
						this.transport.send(request);
					} else {
						this.statusMessage = translate("Phone and content can't be empty.");
					}

					App.display.setCurrent(this);
					this.composeForm = null;
					return;
				}
				// Closes the compose or search form without sending; several forms use 2009 as
				// their cancel code.
				case 2009:
					App.display.setCurrent(this);
					this.composeForm = null;
					return;
				// Builds the compose form.
				case 2010:
					this.composeForm = new Form(translate("Write a Message"));
					// toField takes phone numbers up to 30 characters and carries the command 1095
					// for picking a friend's number. The message field takes up to 2000
					// characters; Send runs 2008 and Back 2009.
					this.toField = new TextField(translate("To:"), "", 30, TextField.PHONENUMBER);
					this.toField.addCommand(new Command(translate("Add from Papaya friends"), Command.OK, 1095));
					this.toField.setItemCommandListener(this);
					this.composeForm.append(this.toField);
					this.composeForm.append(new TextField(translate("Message:"), "", 2000, 0));
					this.composeForm.addCommand(new Command(translate("Send"), Command.OK, 2008));
					this.composeForm.addCommand(new Command(translate("Back"), Command.BACK, 2009));
					this.composeForm.setCommandListener(this);
					App.display.setCurrent(this.composeForm);
					return;
				// Opens the message history page.
				case 2011:
					this.screens.addElement(new Link(translate("Message history"), 34, "http://" + this.host + this.path + "/p/chatlog?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Builds the add-account form: a choice of networkNames, a username and a
				// password. Add runs 2014 and Back 2015, and 2014 reads the items by position 0, 1
				// and 2, so their order matters.
				case 2012:
					this.accountForm = new Form(translate("Add IM"));
					this.accountForm.append(new ChoiceGroup(translate("Instant Messenger"), ChoiceGroup.EXCLUSIVE, this.networkNames, null));
					this.accountForm.append(new TextField(translate("Username"), "", 40, 0));
					this.accountForm.append(new TextField(translate("Password"), "", 40, TextField.PASSWORD));
					this.accountForm.addCommand(new Command(translate("Add"), Command.OK, 2014));
					this.accountForm.addCommand(new Command(translate("Back"), Command.BACK, 2015));
					this.accountForm.setCommandListener(this);
					App.display.setCurrent(this.accountForm);
					return;
				// Opens or signs into an IM account from its menu entry.
				case 2013: {
					int start;
					// start is the position of the menu entry with code 2012; the loop has no
					// bound and needs that entry in the menu. Account entries follow it, so with
					// 2012 at position 5, the entry at index 7 is account 1.
					for (start = 0; ((MenuEntry) this.menu.elementAt(start)).code != 2012; ++start) {
					}

					// each IM account keeps four entries in imAccounts
					int account = screen.index - start - 1;
					int state;
					// The four values of a record are its code, network index, username and
					// password; account << 2 is the record start, 4 for account 1. A positive code
					// is a signed-in account, and its screen is selected when accountByCode finds
					// one.
					if ((state = ((Integer) this.imAccounts.elementAt(account << 2)).intValue()) > 0) {
						Screen accountScreen;
						if ((accountScreen = this.accountByCode(state)) != null) {
							this.currentIndex = this.screens.indexOf(accountScreen);
						}

						return;
					}

					// A code of 0 is signed out. It is set to -1 while the sign-in runs, and code
					// 4 sends network, username and password. A negative code means a sign-in
					// already runs, and nothing happens.
					if (state == 0) {
						this.imAccounts.setElementAt(new Integer(-1), account << 2);
						Vector request = new Vector();
						request.addElement(new Integer(4));
						request.addElement(this.imAccounts.elementAt((account << 2) + 1));
						request.addElement(this.imAccounts.elementAt((account << 2) + 2));
						request.addElement(this.imAccounts.elementAt((account << 2) + 3));
						this.transport.send(request);
						int network = ((Integer) this.imAccounts.elementAt((account << 2) + 1)).intValue();
						String user = (String) this.imAccounts.elementAt((account << 2) + 2);
						// A signing-in Link with icon network + 4 is shown. processIncoming case 5
						// later removes such a Link and stores the result code.
						this.screens.addElement(new Link(this.networkNames[network], network + 4, user, AppUtils.encodeUtf8(translate("Signing in...") + "<br>" + user + "<br>")));
						this.currentIndex = this.screens.size() - 1;
					}

					return;
				}
				// Empty username or password closes the form with a message and sends nothing.
				case 2014: {
					if (((TextField) this.accountForm.get(1)).getString().length() <= 0 || ((TextField) this.accountForm.get(2)).getString().length() <= 0) {
						this.accountForm = null;
						App.display.setCurrent(this);
						this.statusMessage = translate("Username/password can't be empty.");
						return;
					}

					Vector request = new Vector();
					request.addElement(new Integer(4));
					request.addElement(new Integer(((ChoiceGroup) this.accountForm.get(0)).getSelectedIndex()));
					request.addElement(((TextField) this.accountForm.get(1)).getString());
					request.addElement(((TextField) this.accountForm.get(2)).getString());
					this.transport.send(request);
					// Otherwise code 4 sends the network index, username and password, and a
					// signing-in Link opens as in case 2013. The record in imAccounts is only made
					// when processIncoming case 5 reports success. The code then falls into 2015
					// to close the form.
					int network = ((ChoiceGroup) this.accountForm.get(0)).getSelectedIndex();
					String user = ((TextField) this.accountForm.get(1)).getString();
					this.screens.addElement(new Link(this.networkNames[network], network + 4, user, AppUtils.encodeUtf8(translate("Signing in...") + "<br>" + user + "<br>")));
					this.currentIndex = this.screens.size() - 1;
				}
				// falls through to close the account form
				case 2015:
					// Closes the add-account form.
					this.accountForm = null;
					App.display.setCurrent(this);
					return;
				// Opens the call page with voipSource set but voipAddress left as it was.
				case 2016:
					this.voipSource = this.ownNumber;
					this.screens.addElement(new Link(translate("VOIP call"), 48, "local:///call.htm"));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Enters a room from its RoomEntry. Bit 0 of flags must be set; otherwise the user
				// is told entry is not allowed.
				case 2018: {
					RoomEntry room;
					// An open type 10 room with that id is selected instead of entering again.
					if (((room = (RoomEntry) selection).flags & 1) > 0) {
						int found = 0;

						for (int i = 0; i < this.screens.size(); ++i) {
							Screen open = (Screen) this.screens.elementAt(i);
							if (open.type == 10 && ((RoomScreen) open).id == room.roomId) {
								found = 1;
								this.currentIndex = i;
								break;
							}
						}

						if (found == 0) {
							// Bit 0x10 of flags marks a password room. Without it enterRoom runs
							// at once.
							if ((room.flags & 0x10) == 0) {
								this.enterRoom(room);
								return;
							}

							// With it a password form opens; Submit runs 2144, which checks the
							// password, and Cancel 2009.
							this.composeForm = new Form(translate("Please input password"));
							this.composeForm.append(new TextField(translate("Password"), "", 50, 0));
							this.composeForm.addCommand(new Command(translate("Submit"), Command.OK, 2144));
							this.composeForm.addCommand(new Command(translate("Cancel"), Command.BACK, 2009));
							this.composeForm.setCommandListener(this);
							App.display.setCurrent(this.composeForm);
						}

						return;
					}

					this.statusMessage = translate("Not allowed to enter this room.");
					return;
				}
				// Opens the free-credit offers page.
				case 2019:
					this.screens.addElement(new Link(translate("Get free papayas!"), 43, "http://" + this.host + this.path + "/p/ads?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Opens the feedback page.
				case 2020:
					this.screens.addElement(new Link(translate("Feedback"), 47, "http://" + this.host + this.path + "/p/feedback?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Opens the user's photo page.
				case 2021:
					this.screens.addElement(new Link(translate("Photo"), 58, "http://" + this.host + this.path + "/p/myphoto?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Opens the find-a-friend page.
				case 2022:
					this.screens.addElement(new Link(translate("Search a friend"), 59, "http://" + this.host + this.path + "/p/findfriend?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Leaves the session, closes the prompt and rebuilds the menu.
				case 2025:
					this.leaveSession();
					this.pendingAction = 0;
					this.reloadMenu();
					return;
				// Closes the prompt and rebuilds the menu.
				case 2026:
					this.pendingAction = 0;
					this.reloadMenu();
					return;
				// Opens the mail page.
				case 2028:
					this.screens.addElement(new Link(translate("Mails"), 51, "http://" + this.host + this.path + "/p/mails?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Forwards to the code of the highlighted menu entry by storing it in commandId
				// for the next call. With nothing highlighted, index moves down one row instead.
				case 2030:
					if (selection == null) {
						++screen.index;
						return;
					}

					this.commandId = ((MenuEntry) selection).code;
					return;
				// Same forwarding for a RoomEntry.
				case 2031:
					if (selection == null) {
						++screen.index;
						return;
					}

					this.commandId = ((RoomEntry) selection).code;
					return;
				// Same forwarding for a GameItem.
				case 2032:
					if (selection == null) {
						++screen.index;
						return;
					}

					this.commandId = ((GameItem) selection).code;
					return;
				// Opens the chat room directory one level up.
				case 2033: {
					int standalone = 0;
					int parentId;
					// From the home screen (type 1) the parent id is -1 and the directory opens as
					// a new screen. From a room, the room's parentId is used and the directory
					// replaces the current screen.
					if (screen.type == 1) {
						parentId = -1;
						standalone = 1;
					} else {
						parentId = ((RoomScreen) screen).parentId;
					}

					Vector request = new Vector();
					int found = 0;

					// An open type 10 screen with the parent id is selected and nothing is sent.
					for (int i = 0; i < this.screens.size(); ++i) {
						Screen open = (Screen) this.screens.elementAt(i);
						if (open.type == 10 && ((RoomScreen) open).id == parentId) {
							found = 1;
							this.currentIndex = i;
							break;
						}
					}

					// Otherwise code 80 lists the id of every entry in roomList, and a new empty
					// RoomScreen is shown marked loading. processIncoming case 91 appends roomList
					// to the room screen whose id is -1, and case 33 fills screens with other ids.
					if (found == 0) {
						request.addElement(new Integer(80));

						for (int i = 0; i < this.roomList.size(); ++i) {
							request.addElement(new Integer(((RoomEntry) this.roomList.elementAt(i)).roomId));
						}

						this.transport.send(request);
						RoomScreen rooms = new RoomScreen(parentId, translate("Chat rooms"), 10, new Vector(), 46);
						if (standalone != 0) {
							this.screens.addElement(rooms);
							this.currentIndex = this.screens.size() - 1;
						} else {
							this.screens.setElementAt(rooms, this.currentIndex);
						}

						rooms.loading = true;
					}

					return;
				}
				// Asks the server for a table. "Assigning..." is shown and painted, busy is set,
				// and code 66 carries the lobby id. processIncoming cases 51 and 52 clear busy
				// again.
				case 2034: {
					LobbyScreen lobby = (LobbyScreen) screen;
					this.statusMessage = translate("Assigning...");
					this.repaint();
					this.busy = true;
					Vector request = new Vector();
					request.addElement(new Integer(66));
					request.addElement(new Integer(lobby.id));
					this.transport.send(request);
					return;
				}
				// Opens the room search form; Submit runs 2044 and Cancel 2009.
				case 2035:
					this.composeForm = new Form(translate("Search chat room"));
					this.composeForm.append(new TextField(translate("Keyword"), "", 50, 0));
					this.composeForm.addCommand(new Command(translate("Submit"), Command.OK, 2044));
					this.composeForm.addCommand(new Command(translate("Cancel"), Command.BACK, 2009));
					this.composeForm.setCommandListener(this);
					App.display.setCurrent(this.composeForm);
					return;
				// Deletes the IM account under the cursor. start is found as in case 2013, and the
				// account number is the cursor's offset after that entry.
				case 2038: {
					int start;
					for (start = 0; ((MenuEntry) this.menu.elementAt(start)).code != 2012; ++start) {
					}

					// The menu entry is removed first, then the four values of the record.
					int position = screen.index;
					this.menu.removeElementAt(position);
					int account = position - start - 1;

					// Each removal at account * 4 shifts the next value of the record into that
					// slot, so four removals clear the whole record. The size check stops early
					// when fewer values remain.
					for (int i = 0; i < 4; ++i) {
						if (this.imAccounts.size() > account * 4) {
							this.imAccounts.removeElementAt(account * 4);
						}
					}

					return;
				}
				// Checks the room count before opening the create-room page.
				case 2040: {
					RoomScreen room = (RoomScreen) screen;
					// count is items.size() minus 3, and minus one more when bit 4 of flags is
					// set. 12 items with bit 4 set give 8.
					int count = room.items.size() - 3;
					if ((room.flags & 4) > 0) {
						--count;
					}

					// When count is below maxLength the page opens, with sessionId and this room's
					// id as query values; otherwise the user is told the group is full.
					if (count < room.maxLength) {
						this.screens.addElement(new Link(translate("Create chat room"), 51, "http://" + this.host + this.path + "/p/createchatroom?sid=" + this.sessionId + "&p=" + room.id));
						this.currentIndex = this.screens.size() - 1;
						return;
					}

					this.statusMessage = translate("The chatgroup is full, can't be created.");
					return;
				}
				// Creates a chat group from the name form.
				case 2041: {
					int offset = 0;
					// offset is 1 when an error StringItem was inserted at the top on an earlier
					// try, so the text field is found in either layout.
					if (this.composeForm.get(0) instanceof StringItem) {
						offset = 1;
					}

					String name;
					// A name that is not blank after trim goes as code 27 with the name, the room
					// id, 9, 1 and this screen's position in screens. "creating..." is shown, busy
					// is set and the form closes. processIncoming case 32 clears busy and adds an
					// entry to the screen at the position given in its element 1.
					if ((name = ((TextField) this.composeForm.get(offset)).getString()).trim().length() > 0) {
						Vector request = new Vector();
						RoomScreen room = (RoomScreen) screen;
						request.addElement(new Integer(27));
						request.addElement(name);
						request.addElement(new Integer(room.id));
						request.addElement(new Integer(9));
						request.addElement(new Integer(1));
						request.addElement(new Integer(this.screens.indexOf(screen)));
						this.transport.send(request);
						App.display.setCurrent(this);
						this.statusMessage = translate("creating...");
						this.busy = true;
						this.composeForm = null;
						return;
					}

					// "Name field is required" is added only on the first blank try, while offset
					// is still 0.
					if (offset == 0) {
						this.composeForm.insert(0, new StringItem("", translate("Name field is required")));
					}

					return;
				}
				// Opens the create-group form while items.size() is below maxLength; Save runs
				// 2043.
				case 2042: {
					RoomScreen room;
					if ((room = (RoomScreen) screen).items.size() < room.maxLength) {
						this.composeForm = new Form(translate("Create a chatgroup"));
						this.composeForm.append(new TextField(translate("Group name:"), "", 50, 0));
						this.composeForm.addCommand(new Command(translate("Save"), Command.OK, 2043));
						this.composeForm.addCommand(new Command(translate("Cancel"), Command.BACK, 2009));
						this.composeForm.setCommandListener(this);
						App.display.setCurrent(this.composeForm);
						return;
					}

					this.statusMessage = translate("The chatgoup is full, can't be created.");
					return;
				}
				// Same as case 2041, but 3 and 0 follow the room id in the request.
				case 2043: {
					int offset = 0;
					if (this.composeForm.get(0) instanceof StringItem) {
						offset = 1;
					}

					String name;
					if ((name = ((TextField) this.composeForm.get(offset)).getString()).trim().length() > 0) {
						RoomScreen room = (RoomScreen) screen;
						Vector request = new Vector();
						request.addElement(new Integer(27));
						request.addElement(name);
						request.addElement(new Integer(room.id));
						request.addElement(new Integer(3));
						request.addElement(new Integer(0));
						request.addElement(new Integer(this.screens.indexOf(screen)));
						this.transport.send(request);
						App.display.setCurrent(this);
						this.statusMessage = translate("creating...");
						this.busy = true;
						this.composeForm = null;
						return;
					}

					if (offset == 0) {
						this.composeForm.insert(0, new StringItem("", translate("Name field is required")));
					}

					return;
				}
				// Sends a room search with code 31 when the keyword is not blank.
				case 2044: {
					int offset = 0;
					if (this.composeForm.get(0) instanceof StringItem) {
						offset = 1;
					}

					String keyword;
					if ((keyword = ((TextField) this.composeForm.get(offset)).getString()).trim().length() > 0) {
						Vector request = new Vector();
						request.addElement(new Integer(31));
						request.addElement(keyword);
						this.transport.send(request);
						App.display.setCurrent(this);
						// processIncoming case 35 clears the status only while it still contains
						// "Search", so a translation without that word stays on screen.
						this.statusMessage = translate("Searching...");
						this.composeForm = null;
						return;
					}

					if (offset == 0) {
						this.composeForm.insert(0, new StringItem("", translate("Please enter keyword.")));
					}

					return;
				}
				// Opens the create-table form while items.size() is below maxLength; Save runs
				// 2046.
				case 2045: {
					LobbyScreen lobby;
					if ((lobby = (LobbyScreen) screen).items.size() < lobby.maxLength) {
						this.composeForm = new Form(translate("Create game table"));
						this.composeForm.append(new TextField(translate("Name:"), "", 50, 0));
						this.composeForm.addCommand(new Command(translate("Save"), Command.OK, 2046));
						this.composeForm.addCommand(new Command(translate("Cancel"), Command.BACK, 2009));
						this.composeForm.setCommandListener(this);
						App.display.setCurrent(this.composeForm);
						return;
					}

					this.statusMessage = translate("The chatgroup is full, can't be created.");
					return;
				}
				// Creates a table from the name form, with the same offset and error handling as
				// case 2041.
				case 2046: {
					int offset = 0;
					if (this.composeForm.get(0) instanceof StringItem) {
						offset = 1;
					}

					String name;
					if ((name = ((TextField) this.composeForm.get(offset)).getString()).trim().length() > 0) {
						Vector request = new Vector();
						LobbyScreen lobby = (LobbyScreen) screen;
						request.addElement(new Integer(41));
						request.addElement(name);
						// The lobby id is sent negated, followed by 9, 1 and this screen's
						// position in screens.
						request.addElement(new Integer(-lobby.id));
						request.addElement(new Integer(9));
						request.addElement(new Integer(1));
						request.addElement(new Integer(this.screens.indexOf(screen)));
						this.transport.send(request);
						App.display.setCurrent(this);
						this.statusMessage = translate("creating...");
						this.busy = true;
						this.composeForm = null;
						return;
					}

					if (offset == 0) {
						this.composeForm.insert(0, new StringItem("", translate("Name field is required")));
					}

					return;
				}
				// Opens the user's circles page.
				case 2050:
					this.screens.addElement(new Link(translate("My circles"), 43, "http://" + this.host + this.path + "/p/mycircle?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Opens the create-circle page.
				case 2051:
					this.screens.addElement(new Link(translate("Create a circle"), 43, "http://" + this.host + this.path + "/p/createcircle?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Opens the circle search page.
				case 2052:
					this.screens.addElement(new Link(translate("Search"), 43, "http://" + this.host + this.path + "/p/searchcircle?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Groups can be toggled only after processIncoming case 300 has set groupsLoaded;
				// before that the user is asked to wait.
				case 2062:
					if (this.groupsLoaded) {
						this.groupsVisible = !this.groupsVisible;
						this.refresh();
						return;
					}

					this.statusMessage = translate("Please wait...");
					return;
				// Opens or selects the group chat (type 14) for the selected Group.
				case 2070: {
					Group group = (Group) selection;
					int found = 0;

					for (int i = 0; i < this.screens.size(); ++i) {
						Screen open = (Screen) this.screens.elementAt(i);
						if (open.type == 14 && ((RoomScreen) open).id == group.id) {
							found = 1;
							this.currentIndex = i;
							break;
						}
					}

					if (found == 0) {
						RoomScreen room;
						(room = new RoomScreen(group.id, group.name, 14, group.members, new Vector(), 45)).background = group.background;
						// A new RoomScreen uses group.members itself, so processIncoming cases
						// 305, 319 and 320, which update group.members, change what this chat
						// shows. It also takes the group's background and flags.
						room.flags = group.flags;
						this.screens.addElement(room);
						this.currentIndex = this.screens.size() - 1;
					}

					return;
				}
				// Edits the mini blog in a 250 character input. The field starts with "is " when
				// the blog is empty, or with the current text.
				case 2100: {
					App.midlet.showInput(translate("My Mini Blog: ") + this.userName, this.miniBlog.length() == 0 ? "is " : this.miniBlog, 250, 0);
					String text;
					// The text is sent only when it is non-empty, differs from the current blog
					// and is not just "is ". The menu entry text is then updated, and code 12
					// carries the text.
					if ((text = App.midlet.waitForInput(true)) != null && text.length() > 0 && !text.equals(this.miniBlog) && !text.equals("is ")) {
						this.miniBlog = text;
						((MenuEntry) selection).text = translate("My Mini Blog: ") + this.userName + " " + text;
						Vector request = new Vector();
						request.addElement(new Integer(12));
						request.addElement(text);
						this.transport.send(request);
					}

					return;
				}
				// Opens the chat with the friend a status entry belongs to. The payload is the
				// friend id that processIncoming case 15 or 16 stores.
				case 2101: {
					String note = selection.getLabel();
					Selectable contact;
					// A friend that friendById no longer finds opens nothing, and an open chat is
					// just selected.
					if ((contact = this.friendById(((Integer) ((MenuEntry) selection).payload).intValue())) != null) {
						Screen existing;
						if ((existing = this.findItemFor(contact)) != null) {
							this.currentIndex = this.screens.indexOf(existing);
							return;
						}

						Screen chat = new ChatScreen(contact.getLabel(), 4, new Vector(), 19);
						chat.params = new Vector();
						chat.params.addElement(contact);
						chat.params.addElement(((Buddy) contact).getPhone());
						chat.params.addElement(null);
						chat.params.addElement(contact.getLabel());
						// A new chat gets the status entry's text as its first line, then the
						// online or offline notice.
						chat.items.addElement(new ChatMessage(-2, note));
						if (contact.getPriority() == 0) {
							chat.items.addElement(new ChatMessage(-2, contact.getLabel() + translate(" is not online.  You can't send message.")));
						} else {
							chat.items.addElement(new ChatMessage(-2, contact.getLabel() + translate(" is online. You can send free messages.")));
						}

						this.screens.addElement(chat);
						this.currentIndex = this.screens.size() - 1;
					}

					return;
				}
				// Opens the blog list page.
				case 2102:
					this.screens.addElement(new Link(translate("Mini blog"), 44, "http://" + this.host + this.path + "/p/blog?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Opens the rules page for the selected game, with gameId as a query value.
				case 2142: {
					GameItem game = (GameItem) selection;
					this.screens.addElement(new Link(game.getLabel(), game.getIconType(), "http://" + this.host + this.path + "/p/rules?sid=" + this.sessionId + "&gid=" + game.gameId));
					this.currentIndex = this.screens.size() - 1;
					return;
				}
				// Checks a room password typed into the form from case 2018.
				case 2144: {
					int offset = 0;
					if (this.composeForm.get(0) instanceof StringItem) {
						offset = 1;
					}

					String password = ((TextField) this.composeForm.get(offset)).getString();
					RoomEntry room = (RoomEntry) selection;
					// The check is local, against the RoomEntry's password; an empty entry never
					// matches. On a match the form closes and enterRoom runs.
					if (password.length() > 0 && room.password.equals(password)) {
						App.display.setCurrent(this);
						this.composeForm = null;
						this.enterRoom(room);
						return;
					}

					// On a mismatch "Incorrect password." is added only once, while offset is
					// still 0.
					if (offset == 0) {
						this.composeForm.insert(0, new StringItem("", translate("Incorrect password.")));
					}

					return;
				}
				// Opens the scoreboard page.
				case 2150:
					this.screens.addElement(new Link(translate("Score"), 50, "http://" + this.host + this.path + "/p/scoreboard?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Asks before logging out, since signing in with another account mixes the
				// phonebooks; yes runs 2202.
				case 2201:
					this.pendingAction = 2202;
					this.statusMessage = translate("Signing in with two accounts will mix the phonebooks. Are you sure to log out?");
					return;
				// Closes the prompt and logs out.
				case 2202:
					this.pendingAction = 0;
					this.logOut();
					return;
				// Starts this lobby's single-player game: "Starting game..." is shown and code 56
				// carries a null value and singleGameId, the same request processIncoming case 74
				// sends.
				case 2242: {
					this.statusMessage = translate("Starting game...");
					Vector request = new Vector();
					request.addElement(new Integer(56));
					request.addElement(null);
					request.addElement(new Integer(((LobbyScreen) screen).singleGameId));
					this.transport.send(request);
					return;
				}
				// Sends a line to a chat with an unknown sender: code 6, -1 and params slot 4, the
				// user id that processIncoming case 3 stores there.
				case 3003: {
					App.midlet.showInput("Content:", "", 250, 0, 0);
					String text;
					if ((text = App.midlet.waitForInput(true)) != null && text.length() > 0) {
						screen.items.addElement(new ChatMessage(0, text));
						Vector request = new Vector();
						request.addElement(new Integer(6));
						request.addElement(new Integer(-1));
						request.addElement(screen.params.elementAt(4));
						request.addElement(text);
						this.transport.send(request);
					}

					return;
				}
				// Sends a line to a friend chat: code 6, -1 and the friend's attribute 100.
				case 3004: {
					App.midlet.showInput("Content:", "", 250, 0, 0);
					String text;
					if ((text = App.midlet.waitForInput(true)) != null && text.length() > 0) {
						screen.items.addElement(new ChatMessage(0, text));
						Vector request = new Vector();
						request.addElement(new Integer(6));
						request.addElement(new Integer(-1));
						request.addElement(((Buddy) screen.params.elementAt(0)).attrs.get(new Integer(100)));
						request.addElement(text);
						this.transport.send(request);
						// The friend's messageCount grows by one for each line sent.
						++((Buddy) screen.params.elementAt(0)).messageCount;
					}

					return;
				}
				// Sends a private in-room line (type 11): code 32 with the handle, the text, the
				// user id and the name.
				case 3005: {
					App.midlet.showInput("Content:", "", 250, 0, 0);
					String text;
					if ((text = App.midlet.waitForInput(true)) != null && text.length() > 0) {
						screen.items.addElement(new ChatMessage(0, text));
						Vector request = new Vector();
						request.addElement(new Integer(32));
						request.addElement(screen.params.elementAt(0));
						request.addElement(text);
						request.addElement(screen.params.elementAt(1));
						request.addElement(screen.params.elementAt(2));
						this.transport.send(request);
					}

					return;
				}
				// Sends a snapshot to a friend, addressed as -1 and the friend's attribute 100.
				// The encoding loop works as in case 1007, and control then falls into case 3008.
				case 3007: {
					App.display.setCurrent(this);
					Vector request = new Vector();
					request.addElement(new Integer(7));
					request.addElement(new Integer(-1));
					request.addElement(((Buddy) screen.params.elementAt(0)).attrs.get(new Integer(100)));

					for (int i = 0; i < this.snapshotEncodings.length; ++i) {
						try {
							request.addElement(readAll(this.videoControl.getSnapshot(this.snapshotEncodings[i])));
							if (i == 0 || i == 1) {
								request.addElement("jpg");
							} else if (i == 2) {
								request.addElement("png");
							}

							screen.items.addElement(new ChatMessage(-1, "[File sending]"));
							this.transport.send(request);
							break;
						} catch (SecurityException e) {
							break;
						} catch (Exception e) {
						}
					}
				}
				// falls through to release the camera
				case 3008:
					// Releases the camera exactly as case 1008 does.
					App.display.setCurrent(this);
					this.videoControl = null;

					try {
						this.player.stop();
					} catch (Exception e) {
					}

					try {
						this.player.close();
					} catch (Exception e) {
					}

					this.player = null;
					return;
				// Opens the public page of a private-chat partner: params slot 1 is the id and
				// slot 2 the title.
				case 3009:
					this.screens.addElement(new Link((String) screen.params.elementAt(2), 35, "http://" + this.host + this.path + "/p/publicview?sid=" + this.sessionId + "&fid=" + screen.params.elementAt(1)));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Asks before case 1028 sends the invitation.
				case 3010:
					this.pendingAction = 1028;
					this.statusMessage = translate("ATTENTION: This person will be able to see your PHONE NUMBER and will be your trusted friend. Are you sure to add this person?");
					return;
				// Asks before case 1029 sends the invitation, only when params slot 4 holds a
				// value.
				case 3011:
					if (screen.params.elementAt(4) != null) {
						this.pendingAction = 1029;
						this.statusMessage = translate("ATTENTION: This person will be able to see your PHONE NUMBER and will be your trusted friend. Are you sure to add this person?");
					}

					return;
				// Starts a script game.
				case 3013: {
					ScriptScreen script;
					// Keys are reset before the script function "start" is called with no
					// arguments; state then becomes 1 and started is set.
					resetKeys();
					(script = (ScriptScreen) screen).callFunction("start", null);
					script.setState(1);
					screen.started = true;
					return;
				}
				// Flips started on the shown screen.
				case 3014:
					screen.started = !screen.started;
					return;
				// Saves an unknown sender as a new contact, like case 20, except that key 7 takes
				// params slot 1, the sender's number or name.
				case 3020: {
					Hashtable fields = new Hashtable();
					fields.put(new Integer(1), "");
					fields.put(new Integer(0), "");
					fields.put(new Integer(2), "");
					fields.put(new Integer(3), "");
					fields.put(new Integer(4), "");
					fields.put(new Integer(7), screen.params.elementAt(1));
					fields.put(new Integer(200), new Long(System.currentTimeMillis()));
					this.selectedBuddy = new Buddy(fields);
					this.showContactForm();
					return;
				}
				// Calls from a chat. A chat with no Buddy in params slot 0 uses its title as the
				// number; otherwise phoneOf supplies it, and null stops the call.
				case 3022: {
					String number;
					if (screen.params.elementAt(0) == null) {
						number = screen.title;
					} else {
						number = this.phoneOf((Buddy) screen.params.elementAt(0));
					}

					if (number != null) {
						this.voipAddress = AppUtils.toInternationalNumber(number);
						this.voipSource = this.ownNumber;
						this.screens.addElement(new Link(translate("VOIP call"), 35, "local:///call.htm"));
						this.currentIndex = this.screens.size() - 1;
					}

					return;
				}
				// Phone call from a chat, with the number chosen as in case 3022.
				case 3023: {
					String number;
					if (screen.params.elementAt(0) == null) {
						number = screen.title;
					} else {
						number = this.phoneOf((Buddy) screen.params.elementAt(0));
					}

					if (number != null) {
						try {
							App.midlet.platformRequest("tel:+" + AppUtils.toInternationalNumber(number));
						} catch (ConnectionNotFoundException e) {
						}
					}

					return;
				}
				// Invite page from a chat, with the number chosen as in case 3022; the page opens
				// even when the number is null.
				case 3030:
					if (screen.params.elementAt(0) == null) {
						this.inviteNumber = screen.title;
					} else {
						this.inviteNumber = this.phoneOf((Buddy) screen.params.elementAt(0));
					}

					if (this.inviteNumber != null) {
						this.inviteNumber = AppUtils.toInternationalNumber(this.inviteNumber);
					}

					this.screens.addElement(new Link(translate("Invite"), 27, "local:///invite.htm"));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Opens the camera. Each locator in mediaUrls is tried in order.
				case 3032: {
					int i = 0;

					// try each capture locator until a player can be created
					while (i < this.mediaUrls.length) {
						try {
							// The player is created and realized, then a VideoCanvas shows its
							// VideoControl with Send (3007) and Back (3008), and the player
							// starts.
							this.player = Manager.createPlayer(this.mediaUrls[i]);
							this.player.realize();

							try {
								this.videoControl = (VideoControl) this.player.getControl("VideoControl");
								VideoCanvas canvas;
								(canvas = new VideoCanvas(this.videoControl, 3007)).addCommand(new Command(translate("Send"), Command.OK, 3007));
								canvas.addCommand(new Command(translate("Back"), Command.BACK, 3008));
								canvas.setCommandListener(this);
								App.display.setCurrent(canvas);
								this.player.start();
								return;
							} catch (Exception e) {
								// When the VideoControl step fails, the player is closed and the
								// method returns without trying another locator.
								this.player.close();
							}

							return;
						} catch (SecurityException e) {
							// A SecurityException ends the attempt at once.
							return;
						} catch (Exception e) {
							// Any other failure closes the player when one was made and moves to
							// the next locator; with none left nothing is shown.
							if (this.player != null) {
								this.player.close();
							}
							++i;
						}
					}

					return;
				}
				// Sends an SMS from a chat, with the number chosen as in case 3022.
				case 3033: {
					String number;
					if (screen.params.elementAt(0) == null) {
						number = screen.title;
					} else {
						number = this.phoneOf((Buddy) screen.params.elementAt(0));
					}

					if (number != null) {
						// The text may be up to 2000 characters. Code 3 carries the number and
						// text, and the line is shown and painted at once.
						App.midlet.showInput("SMS Content:", "", 2000, 0, 0);
						String text;
						if ((text = App.midlet.waitForInput(true)) != null && text.length() != 0) {
							Vector request = new Vector();
							request.addElement(new Integer(3));
							request.addElement(number);
							request.addElement(text);
							this.transport.send(request);
							screen.items.addElement(new ChatMessage(0, text));
							this.repaint();
							// A friend chat also raises the friend's messageCount.
							if (screen.params.elementAt(0) != null) {
								++((Buddy) screen.params.elementAt(0)).messageCount;
							}
						}
					}

					return;
				}
				// Sends a stored file to a friend chat: code 7, -1 and params slot 1, then the
				// bytes and extension.
				case 3034:
					if (this.fileChooser == null) {
						this.fileChooser = new FileChooser();
					}

					if (this.fileChooser.chooseFile(null, "")) {
						try {
							byte[] data = readAll(this.fileChooser.fileData);
							screen.items.addElement(new ChatMessage(-1, "[File sending]"));
							Vector request = new Vector();
							request.addElement(new Integer(7));
							request.addElement(new Integer(-1));
							request.addElement(screen.params.elementAt(1));
							request.addElement(data);
							request.addElement(this.fileChooser.fileExtension);
							this.transport.send(request);
						} catch (Exception e) {
						}
					}

					return;
				// Sends code 8 with -1 and the friend's attribute 100.
				case 3035: {
					Vector request = new Vector();
					request.addElement(new Integer(8));
					request.addElement(new Integer(-1));
					request.addElement(((Buddy) screen.params.elementAt(0)).attrs.get(new Integer(100)));
					this.transport.send(request);
					return;
				}
				// Hands 3057 and 3008 to pushUploadHandler: preview a snapshot, or release the
				// camera.
				case 3052:
					this.pushUploadHandler(3057, 3008);
					return;
				// Posts the previewed photo.
				case 3053: {
					this.statusMessage = translate("Uploading...");
					App.display.setCurrent(this);
					Vector request = new Vector();
					request.addElement(new Integer(57));

					// Each try sends photoBytes, kept by case 3057, as code 57 with "jpg" and
					// albumId; the loop counter only limits how many tries are made.
					for (int i = 0; i < this.snapshotEncodings.length; ++i) {
						try {
							request.addElement(readAll(this.photoBytes));
							request.addElement("jpg");
							request.addElement(new Integer(this.albumId));
							this.transport.send(request);
							break;
						} catch (SecurityException e) {
							break;
						} catch (Exception e) {
						}
					}

					// commandId 3008 makes the next call release the camera.
					this.commandId = 3008;
					return;
				}
				// Posts the photo and also saves it on the phone through a FileChooser.
				case 3054: {
					App.display.setCurrent(this);
					Vector request = new Vector();
					request.addElement(new Integer(57));

					for (int i = 0; i < this.snapshotEncodings.length; ++i) {
						try {
							request.addElement(readAll(this.photoBytes));
							// The file name is the current time in milliseconds with ".jpg": a
							// time of 123456 gives "123456.jpg".
							String stamp = String.valueOf(new Date().getTime());
							request.addElement("jpg");
							String fileName = stamp + ".jpg";
							this.commandId = 3;
							this.fileChooser = new FileChooser(3);
							this.fileChooser.chooseFile(this.photoBytes, fileName);
							request.addElement(new Integer(this.albumId));
							this.transport.send(request);
							break;
						} catch (SecurityException e) {
							break;
						} catch (Exception e) {
						}
					}

					// commandId ends as 3008, so the camera is released on the next call.
					this.commandId = 3008;
					return;
				}
				// Sends the photo with code 63.
				case 3055: {
					App.display.setCurrent(this);
					Vector request = new Vector();
					request.addElement(new Integer(63));

					for (int i = 0; i < this.snapshotEncodings.length; ++i) {
						try {
							request.addElement(readAll(this.photoBytes));
							request.addElement("jpg");
							this.transport.send(request);
							break;
						} catch (SecurityException e) {
							break;
						} catch (Exception e) {
						}
					}

					// commandId 3053 makes the next call post the same photo as well.
					this.commandId = 3053;
					return;
				}
				// Posts the photo as the home picture with code 64 and albumId, then releases the
				// camera on the next call.
				case 3056: {
					this.statusMessage = translate("Uploading...");
					App.display.setCurrent(this);
					Vector request = new Vector();
					request.addElement(new Integer(64));

					for (int i = 0; i < this.snapshotEncodings.length; ++i) {
						try {
							request.addElement(readAll(this.photoBytes));
							request.addElement("jpg");
							request.addElement(new Integer(this.albumId));
							this.transport.send(request);
							break;
						} catch (SecurityException e) {
							break;
						} catch (Exception e) {
						}
					}

					this.commandId = 3008;
					return;
				}
				// Takes a snapshot for preview.
				case 3057:
					App.display.setCurrent(this);

					for (int i = 0; i < this.snapshotEncodings.length; ++i) {
						try {
							// The first encoding that works is kept in photoBytes, where cases
							// 3053 to 3056 read it.
							this.photoBytes = this.videoControl.getSnapshot(this.snapshotEncodings[i]);
							// The preview form offers Post (3053), home picture (3056), save and
							// post (3054), send and post (3055) and Cancel (3008). A
							// SecurityException ends the attempt; other failures try the next
							// encoding.
							Image image = Image.createImage(this.photoBytes, 0, this.photoBytes.length);
							this.photoForm = new Form(translate("Photo"));
							this.photoForm.append(image);
							this.photoForm.addCommand(new Command(translate("Post"), Command.OK, 3053));
							this.photoForm.addCommand(new Command(translate("Post as home picture"), Command.HELP, 3056));
							this.photoForm.addCommand(new Command(translate("Save to phone and post"), Command.STOP, 3054));
							this.photoForm.addCommand(new Command(translate("Send to friends and post"), Command.EXIT, 3055));
							this.photoForm.addCommand(new Command(translate("Cancel"), Command.BACK, 3008));
							this.photoForm.setCommandListener(this);
							App.display.setCurrent(this.photoForm);
							return;
						} catch (SecurityException e) {
							return;
						} catch (Exception e) {
						}
					}

					return;
				// Moves stateKey and the five matching fields to the next index of the parallel
				// arrays. With keys [a, b, c] and stateKey c, all six take index 0. If stateKey is
				// in none of stateKeys, nothing changes.
				case 3059:
					// cycle to the next state, wrapping to the first
					for (int i = 0; i < this.stateKeys.length; ++i) {
						if (this.stateKeys[i] == this.stateKey) {
							if (i != this.stateKeys.length - 1) {
								this.stateKey = this.stateKeys[i + 1];
								this.stateLabel = this.stateLabels[i + 1];
								this.stateSize = this.stateSizes[i + 1];
								this.stateImage = this.stateImages[i + 1];
								this.stateAnchor = this.stateAnchors[i + 1];
								this.stateText = this.stateTexts[i + 1];
								return;
							}

							this.stateKey = this.stateKeys[0];
							this.stateLabel = this.stateLabels[0];
							this.stateSize = this.stateSizes[0];
							this.stateImage = this.stateImages[0];
							this.stateAnchor = this.stateAnchors[0];
							this.stateText = this.stateTexts[0];
							return;
						}
					}

					return;
				// Lobby version of case 2033: from home the parent id is -1 and a new screen
				// opens, otherwise the lobby's parentId replaces the current screen.
				case 4010: {
					int standalone = 0;
					int parentId;
					if (screen.type == 1) {
						parentId = -1;
						standalone = 1;
					} else {
						parentId = ((LobbyScreen) screen).parentId;
					}

					int found = 0;

					for (int i = 0; i < this.screens.size(); ++i) {
						Screen open = (Screen) this.screens.elementAt(i);
						if (open.type == 12 && ((LobbyScreen) open).id == parentId) {
							found = 1;
							this.currentIndex = i;
							break;
						}
					}

					// When no type 12 screen has that id, code 65 asks for it and a loading "Game
					// lobby" screen with icon 42 is shown.
					if (found == 0) {
						Vector request = new Vector();
						request.addElement(new Integer(65));
						request.addElement(new Integer(parentId));
						this.transport.send(request);
						LobbyScreen lobby = new LobbyScreen(parentId, translate("Game lobby"), 12, new Vector(), 42);
						if (standalone != 0) {
							this.screens.addElement(lobby);
							this.currentIndex = this.screens.size() - 1;
						} else {
							this.screens.setElementAt(lobby, this.currentIndex);
						}

						lobby.loading = true;
					}

					return;
				}
				// Opens the game lobby for a menu entry that processIncoming case 50 inserted.
				case 4011: {
					// The entry's offset after menuAnchorEnd is its row in lobbyItems, since case
					// 50 inserted the rows in order right after it. Anchor at 4 and entry at 7
					// give row 2.
					int position = this.menu.indexOf(selection) - this.menu.indexOf(this.menuAnchorEnd) - 1;
					Vector game;
					// Row field 0 is the lobby id; an open type 12 screen with it is selected.
					int lobbyId = ((Integer) (game = (Vector) this.lobbyItems.elementAt(position)).elementAt(0)).intValue();
					Vector request = new Vector();
					int found = 0;

					for (int i = 0; i < this.screens.size(); ++i) {
						Screen open = (Screen) this.screens.elementAt(i);
						if (open.type == 12 && ((LobbyScreen) open).id == lobbyId) {
							found = 1;
							this.currentIndex = i;
							break;
						}
					}

					if (found == 0) {
						request.addElement(new Integer(65));
						request.addElement(new Integer(lobbyId));
						this.transport.send(request);
						// Otherwise code 65 asks for it, and a new loading LobbyScreen takes field
						// 1 as title and 1000 + field 8 - 1 as icon, the icon case 50 gave the
						// entry.
						LobbyScreen lobby = new LobbyScreen(lobbyId, (String) game.elementAt(1), 12, new Vector(), 1000 + ((Integer) game.elementAt(8)).intValue() - 1);
						this.screens.addElement(lobby);
						this.currentIndex = this.screens.size() - 1;
						lobby.loading = true;
					}

					return;
				}
				// Opens a menu link: host, path, the entry's path and sessionId joined in that
				// order, so the stored path must end where the session value belongs.
				case 4012:
					this.screens.addElement(new Link(selection.getLabel(), selection.getIconType(), "http://" + this.host + this.path + ((MenuEntry) selection).getPath() + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Same for a GameItem, using its suffix.
				case 4013:
					this.screens.addElement(new Link(selection.getLabel(), selection.getIconType(), "http://" + this.host + this.path + ((GameItem) selection).suffix + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Sends code 37 with the lobby id.
				case 4016: {
					LobbyScreen lobby = (LobbyScreen) screen;
					Vector request = new Vector();
					request.addElement(new Integer(37));
					request.addElement(new Integer(lobby.id));
					this.transport.send(request);
					return;
				}
				// Enters a game room from a GameItem.
				case 4018: {
					GameItem game;
					// Bit 0 of flags must be set; otherwise the user is told entry is not allowed.
					// An open type 12 screen with the item's roomId is selected.
					if (((game = (GameItem) selection).flags & 1) > 0) {
						int found = 0;

						for (int i = 0; i < this.screens.size(); ++i) {
							Screen open = (Screen) this.screens.elementAt(i);
							if (open.type == 12 && ((LobbyScreen) open).id == game.roomId) {
								found = 1;
								this.currentIndex = i;
								break;
							}
						}

						if (found == 0) {
							Vector request = new Vector();
							request.addElement(new Integer(65));
							request.addElement(new Integer(game.roomId));
							this.transport.send(request);
							Vector players = new Vector();
							Vector tables = new Vector();
							LobbyScreen lobby;
							// Otherwise code 65 asks for the room. kind 1 makes a room with
							// players and tables, appended and selected, with the user's join
							// line.
							if (game.kind == 1) {
								lobby = new LobbyScreen(game.roomId, game.name, 12, players, tables, game.getIconType());
								this.screens.addElement(lobby);
								lobby.messages.addElement(new ChatMessage(-2, this.userName + translate(" joined this game room.")));
								this.currentIndex = this.screens.size() - 1;
							} else {
								// Any other kind replaces the current screen with a table-only
								// LobbyScreen. Both are marked loading.
								lobby = new LobbyScreen(game.roomId, game.name, 12, tables, game.getIconType());
								this.screens.setElementAt(lobby, this.currentIndex);
							}

							lobby.loading = true;
						}

						return;
					}

					this.statusMessage = translate("Not allowed to enter this room.");
					return;
				}
				// Opens the table search form; Submit runs 4044.
				case 4035:
					this.composeForm = new Form(translate("Search game table"));
					this.composeForm.append(new TextField(translate("Keyword"), "", 50, 0));
					this.composeForm.addCommand(new Command(translate("Submit"), Command.OK, 4044));
					this.composeForm.addCommand(new Command(translate("Cancel"), Command.BACK, 2009));
					this.composeForm.setCommandListener(this);
					App.display.setCurrent(this.composeForm);
					return;
				// Opens the player search form; Submit runs 4045.
				case 4036:
					this.composeForm = new Form(translate("Search player"));
					this.composeForm.append(new TextField(translate("Keyword"), "", 50, 0));
					this.composeForm.addCommand(new Command(translate("Submit"), Command.OK, 4045));
					this.composeForm.addCommand(new Command(translate("Cancel"), Command.BACK, 2009));
					this.composeForm.setCommandListener(this);
					App.display.setCurrent(this.composeForm);
					return;
				// Sends a table search with code 39, with the offset and empty-keyword handling of
				// case 2044.
				case 4044: {
					int offset = 0;
					if (this.composeForm.get(0) instanceof StringItem) {
						offset = 1;
					}

					String keyword;
					if ((keyword = ((TextField) this.composeForm.get(offset)).getString()).trim().length() > 0) {
						Vector request = new Vector();
						request.addElement(new Integer(39));
						request.addElement(keyword);
						this.transport.send(request);
						App.display.setCurrent(this);
						this.statusMessage = translate("Searching...");
						this.composeForm = null;
						return;
					}

					if (offset == 0) {
						this.composeForm.insert(0, new StringItem("", translate("Please enter keyword.")));
					}

					return;
				}
				// Sends a player search with code 42, handled like case 4044.
				case 4045: {
					int offset = 0;
					if (this.composeForm.get(0) instanceof StringItem) {
						offset = 1;
					}

					String keyword;
					if ((keyword = ((TextField) this.composeForm.get(offset)).getString()).trim().length() > 0) {
						Vector request = new Vector();
						request.addElement(new Integer(42));
						request.addElement(keyword);
						this.transport.send(request);
						App.display.setCurrent(this);
						this.statusMessage = translate("Searching...");
						this.composeForm = null;
						return;
					}

					if (offset == 0) {
						this.composeForm.insert(0, new StringItem("", translate("Please enter keyword.")));
					}

					return;
				}
				// Hands 4053 and 1008 to pushUploadHandler.
				case 4052:
					this.pushUploadHandler(4053, 1008);
					return;
				// Uploads a snapshot with code 78, trying encodings as in case 1007.
				case 4053: {
					App.display.setCurrent(this);
					this.statusMessage = translate("Uploading...");
					Vector request = new Vector();
					request.addElement(new Integer(78));

					for (int i = 0; i < this.snapshotEncodings.length; ++i) {
						try {
							request.addElement(readAll(this.videoControl.getSnapshot(this.snapshotEncodings[i])));
							if (i == 0 || i == 1) {
								request.addElement("jpg");
							} else if (i == 2) {
								request.addElement("png");
							}

							// photoSize follows the data and type.
							request.addElement(new Integer(this.photoSize));
							this.transport.send(request);
							break;
						} catch (SecurityException e) {
							break;
						} catch (Exception e) {
						}
					}

					// commandId 1008 releases the camera on the next call.
					this.commandId = 1008;
					return;
				}
				// Uploads a stored file with code 78, its extension and photoSize.
				case 4059:
					if (this.fileChooser == null) {
						this.fileChooser = new FileChooser();
					}

					if (this.fileChooser.chooseFile(null, "")) {
						try {
							this.statusMessage = translate("Uploading ...");
							byte[] data = readAll(this.fileChooser.fileData);
							Vector request = new Vector();
							request.addElement(new Integer(78));
							request.addElement(data);
							request.addElement(this.fileChooser.fileExtension);
							request.addElement(new Integer(this.photoSize));
							this.transport.send(request);
						} catch (Exception e) {
						}
					}

					return;
				// Hides the member panel of a table (type 12) or room (type 10) and marks it dirty
				// so it is redrawn.
				case 5016:
					if (screen.type == 12) {
						LobbyScreen lobby = (LobbyScreen) screen;
						lobby.showingMembers = false;
						lobby.dirty = true;
						return;
					}

					if (screen.type == 10) {
						RoomScreen room = (RoomScreen) screen;
						room.showingMembers = false;
						room.dirty = true;
					}

					return;
				// Shows the member panel of a table or room and marks it dirty.
				case 5017:
					if (screen.type == 12) {
						LobbyScreen lobby = (LobbyScreen) screen;
						lobby.showingMembers = true;
						lobby.dirty = true;
						// When focus was on area 0, index is kept in savedIndex first. Focus then
						// moves to area 1 with index -1, so no member is highlighted yet.
						if (lobby.focusArea == 0) {
							lobby.savedIndex = lobby.index;
						}

						lobby.focusArea = 1;
						lobby.index = -1;
						return;
					}

					if (screen.type == 10) {
						RoomScreen room = (RoomScreen) screen;
						room.showingMembers = true;
						room.dirty = true;
						if (room.focusArea == 0) {
							room.savedIndex = room.index;
						}

						room.focusArea = 1;
						room.index = -1;
					}

					return;
				// Same as case 1005.
				case 6002:
					this.pushUploadHandler(1007, 1008);
					return;
				// Toggles the block on a group chat.
				case 6005:
					if (screen.type == 14) {
						RoomScreen group = (RoomScreen) screen;
						Vector request = new Vector();
						request.addElement(new Integer(315));
						request.addElement(new Integer(group.id));
						// Bit 0 is checked first, so subtracting or adding 1 changes only that
						// bit: flags 5 become 4 and flags 4 become 5. Code 315 carries the group
						// id and 0 to unblock or 1 to block.
						if ((group.flags & 1) > 0) {
							request.addElement(new Integer(0));
							--group.flags;
						} else {
							request.addElement(new Integer(1));
							++group.flags;
						}

						this.transport.send(request);
					}

					return;
				// Leaves a group: code 303 carries its id.
				case 6006:
					if (screen.type == 14) {
						Vector request = new Vector();
						request.addElement(new Integer(303));
						RoomScreen group = (RoomScreen) screen;
						request.addElement(new Integer(group.id));
						this.transport.send(request);
						// The current screen is removed and currentIndex steps back one.
						this.screens.removeElementAt(this.currentIndex);
						--this.currentIndex;

						// The Group with that id is removed from groups, and the friend view is
						// rebuilt only when groups are visible.
						for (int i = 0; i < this.groups.size(); ++i) {
							if (((Group) this.groups.elementAt(i)).id == group.id) {
								this.groups.removeElementAt(i);
								if (this.groupsVisible) {
									this.refresh();
								}

								return;
							}
						}
					}

					return;
				// Opens the page for inviting friends to this group.
				case 6007:
					this.screens.addElement(new Link(translate("Invite friends"), 50, "http://" + this.host + this.path + "/p/invitetogroup?sid=" + this.sessionId + "&gid=" + ((RoomScreen) screen).id));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Opens the page for removing members from this group.
				case 6008:
					this.screens.addElement(new Link(translate("Delete members"), 50, "http://" + this.host + this.path + "/p/deletegroupmembers?sid=" + this.sessionId + "&gid=" + ((RoomScreen) screen).id));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Disbands a group after the prompt from case 6010: code 306, then the same
				// cleanup as case 6006.
				case 6009:
					this.statusMessage = null;
					this.pendingAction = 0;
					if (screen.type == 14) {
						Vector request = new Vector();
						request.addElement(new Integer(306));
						RoomScreen group = (RoomScreen) screen;
						request.addElement(new Integer(group.id));
						this.transport.send(request);
						this.screens.removeElementAt(this.currentIndex);
						--this.currentIndex;

						for (int i = 0; i < this.groups.size(); ++i) {
							if (((Group) this.groups.elementAt(i)).id == group.id) {
								this.groups.removeElementAt(i);
								if (this.groupsVisible) {
									this.refresh();
								}

								return;
							}
						}
					}

					return;
				// Asks before disbanding; yes runs 6009.
				case 6010:
					this.pendingAction = 6009;
					this.statusMessage = translate("Do you really want to disband this group?");
					return;
				// Opens the page for viewing and editing this group.
				case 6015:
					this.screens.addElement(new Link(translate("View a group"), 45, "http://" + this.host + this.path + "/p/editgroup?sid=" + this.sessionId + "&gid=" + ((RoomScreen) screen).id));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Opens the create-group page.
				case 6020:
					this.screens.addElement(new Link(translate("Create a group"), 45, "http://" + this.host + this.path + "/p/creategroup?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Opens the group search page.
				case 6022:
					this.screens.addElement(new Link(translate("Search"), 45, "http://" + this.host + this.path + "/p/searchgroup?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Accepts the first room rule in ruleQueue, which processIncoming case 92 fills
				// with pairs of room id and text.
				case 6030: {
					int roomId = ((Integer) this.ruleQueue.elementAt(0)).intValue();
					// The room id is added to ruleValues, then both values of the pair are
					// removed, and code 21 carries the id.
					this.ruleValues.addElement(this.ruleQueue.elementAt(0));
					this.ruleQueue.removeElementAt(0);
					this.ruleQueue.removeElementAt(0);
					Vector request = new Vector();
					request.addElement(new Integer(21));
					request.addElement(new Integer(roomId));
					this.transport.send(request);
					// ruleValues is serialized and saved to the record store, so accepted rules
					// persist.
					AppUtils.saveRecord("papayachatroomrule", AppUtils.serialize(this.ruleValues));
					// With more pairs queued, the next pair's text is shown and nextAction is set
					// to 6030; otherwise the prompt closes.
					if (this.ruleQueue.size() > 0) {
						this.statusMessage = (String) this.ruleQueue.elementAt(1);
						this.nextAction = 6030;
						return;
					}

					this.statusMessage = null;
					this.pendingAction = 0;
					return;
				}
				// Declines the first room rule: the pair is dropped and the first open type 10
				// room with that id is closed.
				case 6031: {
					int roomId = ((Integer) this.ruleQueue.elementAt(0)).intValue();
					this.ruleQueue.removeElementAt(0);
					this.ruleQueue.removeElementAt(0);

					for (int i = 0; i < this.screens.size(); ++i) {
						if (((Screen) this.screens.elementAt(i)).type == 10 && ((RoomScreen) this.screens.elementAt(i)).id == roomId) {
							this.screens.removeElementAt(i);
							break;
						}
					}

					// With more pairs queued, the next text is shown with pendingAction 6030;
					// otherwise the prompt closes.
					if (this.ruleQueue.size() > 0) {
						this.statusMessage = (String) this.ruleQueue.elementAt(1);
						this.pendingAction = 6030;
						return;
					}

					this.statusMessage = null;
					this.pendingAction = 0;
					return;
				}
				// Opens the rule page for this room.
				case 6040:
					this.screens.addElement(new Link(translate("Rule"), 46, "http://" + this.host + this.path + "/p/chatroomrule?sid=" + this.sessionId + "&rid=" + ((RoomScreen) screen).id));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Back: index becomes -1 and firstShown 0. On a type 2 list whose index was
				// already -1, currentIndex also jumps to screen 0.
				case 9502:
					if (screen.index == -1 && screen.type == 2) {
						this.currentIndex = 0;
					}

					screen.index = -1;
					screen.firstShown = 0;
					return;
				// Same as case 1003: code 5 with params slot 0, then the current screen closes.
				case 9503: {
					Vector request = new Vector();
					request.addElement(new Integer(5));
					request.addElement(screen.params.elementAt(0));
					this.transport.send(request);
					this.screens.removeElementAt(this.currentIndex);
					return;
				}
				// Closes the current screen.
				case 9513:
					this.screens.removeElementAt(this.currentIndex);
					return;
				// Closes a screen, calling leaveScript first when it is a script screen (type 9),
				// and steps currentIndex back one.
				case 9515:
					if (screen.type == 9) {
						this.leaveScript((ScriptScreen) screen);
					}

					this.screens.removeElementAt(this.currentIndex);
					--this.currentIndex;
					return;
				// Leaves a room with code 23 and its id, closes its screen and steps currentIndex
				// back one.
				case 9516: {
					RoomScreen room = (RoomScreen) screen;
					Vector request = new Vector();
					request.addElement(new Integer(23));
					request.addElement(new Integer(room.id));
					this.transport.send(request);
					this.screens.removeElementAt(this.currentIndex);
					--this.currentIndex;
					return;
				}
				// Defers to 9521 on the next call.
				case 9520:
					this.commandId = 9521;
					return;
				// Leaves a table.
				case 9521: {
					this.statusMessage = null;
					this.pendingAction = 0;
					LobbyScreen lobby;
					// Code 35 is sent only for ids above 0; search screens use id 0 and table
					// lists negative ids.
					if ((lobby = (LobbyScreen) screen).id > 0) {
						Vector request = new Vector();
						request.addElement(new Integer(35));
						request.addElement(new Integer(lobby.id));
						this.transport.send(request);
					}

					this.screens.removeElementAt(this.currentIndex);
					--this.currentIndex;

					// The first script screen whose tableId is this id closes as well, and
					// currentIndex moves back when it was at or before that screen.
					for (int i = 0; i < this.screens.size(); ++i) {
						if (((Screen) this.screens.elementAt(i)).type == 9 && ((ScriptScreen) this.screens.elementAt(i)).tableId == lobby.id) {
							this.screens.removeElementAt(i);
							if (i <= this.currentIndex) {
								--this.currentIndex;
							}

							return;
						}
					}

					return;
				}
				// Closes the current screen.
				case 9531:
					this.screens.removeElementAt(this.currentIndex);
					return;
				// Closes the current screen.
				case 9701:
					this.screens.removeElementAt(this.currentIndex);
					return;
				// Closes the current screen.
				case 9706:
					this.screens.removeElementAt(this.currentIndex);
					return;
				// Help pages: each code from 9910 to 9990 opens its own local help Link with icon
				// 41.
				case 9910:
					this.screens.addElement(new Link(translate("Help"), 41, "local:///help9910.htm"));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 9920:
					this.screens.addElement(new Link(translate("Help"), 41, "local:///help9920.htm"));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 9930:
					this.screens.addElement(new Link(translate("Help"), 41, "local:///help9930.htm"));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 9950:
					this.screens.addElement(new Link(translate("Help"), 41, "local:///help9950.htm"));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 9960:
					this.screens.addElement(new Link(translate("Help"), 41, "local:///help9960.htm"));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 9970:
					this.screens.addElement(new Link(translate("Help"), 41, "local:///help9970.htm"));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 9980:
					this.screens.addElement(new Link(translate("Help"), 41, "local:///help9980.htm"));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 9990:
					this.screens.addElement(new Link(translate("Help"), 41, "local:///help9990.htm"));
					this.currentIndex = this.screens.size() - 1;
					return;
				// Exit path, reached directly or through commandId 9999.
				case 9999:
					// repaint and serviceRepaints paint the warning at once, before the flush loop
					// below blocks the thread.
					this.statusMessage = translate("Saving your important changes to the server. This might take several seconds...");
					this.repaint();
					this.serviceRepaints();
					this.searchResults = null;

					// flush pending requests before exiting
					while (this.connected && this.transport.getState() == 2 && this.transport.send(null)) {
						try {
							Thread.sleep(100L);
						} catch (InterruptedException e) {
						}
					}

					// App.exit runs once the link is down, the transport leaves state 2, or
					// send(null) returns false.
					App.exit();
					return;
				// Codes with no case do nothing.
				default:
					return;
			}
		}
	}

    // Handles one message from the server; the first element of the message is its command code.
    final void processIncoming() {
        // transport.receive() supplies the raw bytes of one message. When it returns null the
        // method does nothing at all, so repeated calls with no data waiting cost nothing.
        byte[] data;
        if ((data = transport.receive()) != null) {
            Vector args;
            // The decoded object must be a Vector with an Integer at element 0. This cast runs
            // before the try, so a message of another shape is not caught here and throws out of
            // the method.
            int command = (Integer) (args = (Vector) AppUtils.deserialize(data)).elementAt(0);
            // Every handler reads fields at fixed positions with casts. A missing field or a field
            // of the wrong type throws, and the catch at the end ends the message silently.
            // Changes already made to lists, menu or status stay as they are.
            try {
                switch (command) {
                    // Sign-in reply. A String in element 1 means success. Elements 1 to 4 give the
                    // session id, the game titles, the user name and the blog suffix, and elements
                    // 6, 7 and 8 are on/off flags equal to 1 when set.
                    case 0:
                        if (args.elementAt(1) instanceof String) {
                            sessionId = (String) args.elementAt(1);
                            networkNames = (String[]) args.elementAt(2);
                            userName = (String) args.elementAt(3);
                            // Each optional menu entry is inserted only once: the indexOf check
                            // stops a repeated sign-in reply from adding a second copy. Inserting
                            // at size() - 1 keeps the new entry just above the last menu entry.
                            if (menu.indexOf(papayaEntry) == -1 && ((Integer) args.elementAt(6)).intValue() == 1) {
                                menu.insertElementAt(papayaEntry = new MenuEntry(translate("Get free papayas!"), 43, 2019, 0), menu.size() - 1);
                            }
                            if (menu.indexOf(feedbackEntry) == -1 && ((Integer) args.elementAt(8)).intValue() == 1) {
                                menu.insertElementAt(feedbackEntry = new MenuEntry(translate("Feedback"), 47, 2020, 0), menu.size() - 1);
                            }
                            // blogEnabled is only ever switched on here. A later reply with flag 0
                            // does not switch it off.
                            if (((Integer) args.elementAt(7)).intValue() == 1) {
                                blogEnabled = true;
                            }
                            // miniBlog also works as a once-only marker: the two blog entries
                            // are appended only while it is still null. An empty suffix gives a
                            // label ending in the user name and "...", and a suffix "x" gives the
                            // user name, a space and "x".
                            if (miniBlog == null) {
                                miniBlog = (String) args.elementAt(4);
                                menu.addElement(new MenuEntry(translate("My mini blog: ") + userName + (miniBlog.length() == 0 ? "..." : " " + miniBlog), 44, 2100, 0));
                                menu.addElement(new MenuEntry(translate("More blogs..."), -1, 2102, 0));
                            }
                            // reloadMenu is called after all the inserts and appends above, so it
                            // gets the final entry list.
                            reloadMenu();
                        } else if (hasEntry(translate("Welcome"))) {
                            statusMessage = translate("Sign in failed due to wrong ID/password");
                        } else {
                            statusMessage = null;
                            Link welcome = new Link(translate("Welcome"), 22, "local:///first.htm");
                            welcome.dirty = true;
                            screens.addElement(welcome);
                            currentIndex = screens.size() - 1;
                        }
                        // busy is cleared on both the success and the failure path of this
                        // command.
                        busy = false;
                        return;
                    // Presence update as (id, value) pairs starting at element 1, so idx steps by
                    // 2. For args [1, 7, 3, 9, 0], buddy 7 gets value 3 and buddy 9 gets value 0.
                    // A nonzero value is stored under attribute key 100 and the buddy goes to
                    // placeActive. Zero sends it to placeIdle.
                    case 1:
                        for (int idx = 1; idx < args.size(); idx += 2) {
                            int id = (Integer) args.elementAt(idx);
                            Buddy buddy;
                            // A known buddy is reset to state 0 and moved. The searches in friends
                            // and activeBuddies start at pinnedBuddies.size(), skipping that many
                            // leading slots, while idleBuddies is searched from 0.
                            if ((buddy = buddyById(id)) != null) {
                                buddy.state = 0;
                                if (((Integer) args.elementAt(idx + 1)).intValue() != 0) {
                                    buddy.attrs.put(new Integer(100), args.elementAt(idx + 1));
                                    int pos;
                                    for (pos = pinnedBuddies.size(); pos < friends.size() && friends.elementAt(pos) != buddy; pos++) {
                                    }
                                    // The buddy is taken out of friends before placeFriend
                                    // receives it, so this update does not leave two references to
                                    // it in the list.
                                    friends.removeElementAt(pos);
                                    placeFriend(buddy, sortOrder);
                                    int pos2;
                                    for (pos2 = pinnedBuddies.size(); pos2 < activeBuddies.size() && activeBuddies.elementAt(pos2) != buddy; pos2++) {
                                    }
                                    activeBuddies.removeElementAt(pos2);
                                    placeActive(buddy, sortOrder);
                                } else {
                                    int pos;
                                    for (pos = pinnedBuddies.size(); pos < friends.size() && friends.elementAt(pos) != buddy; pos++) {
                                    }
                                    friends.removeElementAt(pos);
                                    placeFriend(buddy, sortOrder);
                                    int pos3;
                                    for (pos3 = 0; pos3 < idleBuddies.size() && idleBuddies.elementAt(pos3) != buddy; pos3++) {
                                    }
                                    idleBuddies.removeElementAt(pos3);
                                    placeIdle(buddy, sortOrder);
                                }
                            } else if (pendingBuddies.size() != 0) {
                                Buddy newBuddy = (Buddy) pendingBuddies.elementAt(0);
                                pendingBuddies.removeElementAt(0);
                                newBuddy.id = id;
                                if (((Integer) args.elementAt(idx + 1)).intValue() != 0) {
                                    newBuddy.attrs.put(new Integer(100), args.elementAt(idx + 1));
                                    placeFriend(newBuddy, sortOrder);
                                    placeActive(newBuddy, sortOrder);
                                } else {
                                    placeFriend(newBuddy, sortOrder);
                                    placeIdle(newBuddy, sortOrder);
                                    // When the message holds exactly one pair (args.size() == 3)
                                    // and an idle new buddy has non-empty avatar bytes, it becomes
                                    // selectedBuddy. pendingAction is set to 17 and statusMessage
                                    // asks whether to send that buddy an invitation.
                                    if (args.size() == 3 && newBuddy.getPhoneNumbers() != null && newBuddy.getPhoneNumbers().length > 0) {
                                        selectedBuddy = newBuddy;
                                        pendingAction = 17;
                                        statusMessage = translate("Do you want to invite") + " \"" + newBuddy.getLabel() + "\"" + translate(" to papaya?");
                                    }
                                }
                            }
                        }
                        break;
                    // Full roster refresh. Element 1 is the new dirtyCount, element 2 an int[] of
                    // ids to take offline, and element 3 a batch of (id, value, attributes)
                    // triples.
                    case 2: {
                        dirtyCount = (Integer) args.elementAt(1);
                        int[] ids = (int[]) args.elementAt(2);
                        // Each listed buddy is marked offline and removed from friends,
                        // activeBuddies and idleBuddies. A pinned buddy is also removed from
                        // pinnedBuddies, and a second time from friends and activeBuddies. If
                        // findBuddyInRoster no longer finds the id, the Buddy is added to
                        // newBuddies.
                        for (int idx = 0; idx < ids.length; idx++) {
                            Buddy buddy;
                            if ((buddy = buddyById(ids[idx])) != null) {
                                buddy.online = false;
                                friends.removeElement(buddy);
                                if (activeBuddies.contains(buddy)) {
                                    activeBuddies.removeElement(buddy);
                                }
                                if (idleBuddies.contains(buddy)) {
                                    idleBuddies.removeElement(buddy);
                                }
                                if (pinnedBuddies.contains(buddy)) {
                                    pinnedBuddies.removeElement(buddy);
                                    friends.removeElement(buddy);
                                    activeBuddies.removeElement(buddy);
                                }
                                if (findBuddyInRoster(buddy.id) == null) {
                                    newBuddies.addElement(buddy);
                                }
                            }
                        }
                        // The new batch joins any batches queued by case 7. All of them are
                        // applied in arrival order and the queue is then cleared, so case 7 data
                        // waits until a case 2 message arrives.
                        pendingBatches.addElement(args.elementAt(3));
                        for (int idx = 0; idx < pendingBatches.size(); idx++) {
                            Vector payload = (Vector) pendingBatches.elementAt(idx);
                            // j steps by 3 through (id, value, attributes) triples. A batch [5, 2,
                            // h] gives buddy 5 the Hashtable h, then writes 2 into it under key
                            // 100.
                            for (int j = 0; j < payload.size(); j += 3) {
                                int id = (Integer) payload.elementAt(j);
                                Buddy buddy;
                                if ((buddy = buddyById(id)) != null) {
                                    // For a known buddy, the received Hashtable replaces the
                                    // attrs object outright, and key 100 is written into that
                                    // new table. The buddy is then moved through placeFriend and
                                    // placeActive or placeIdle as in case 1, but its state is not
                                    // reset.
                                    buddy.attrs = (Hashtable) payload.elementAt(j + 2);
                                    if (((Integer) payload.elementAt(j + 1)).intValue() != 0) {
                                        buddy.attrs.put(new Integer(100), payload.elementAt(j + 1));
                                        int pos;
                                        for (pos = pinnedBuddies.size(); pos < friends.size() && friends.elementAt(pos) != buddy; pos++) {
                                        }
                                        friends.removeElementAt(pos);
                                        placeFriend(buddy, sortOrder);
                                        int pos2;
                                        for (pos2 = pinnedBuddies.size(); pos2 < activeBuddies.size() && activeBuddies.elementAt(pos2) != buddy; pos2++) {
                                        }
                                        activeBuddies.removeElementAt(pos2);
                                        placeActive(buddy, sortOrder);
                                    } else {
                                        int pos;
                                        for (pos = pinnedBuddies.size(); pos < friends.size() && friends.elementAt(pos) != buddy; pos++) {
                                        }
                                        friends.removeElementAt(pos);
                                        placeFriend(buddy, sortOrder);
                                        int pos3;
                                        for (pos3 = 0; pos3 < idleBuddies.size() && idleBuddies.elementAt(pos3) != buddy; pos3++) {
                                        }
                                        idleBuddies.removeElementAt(pos3);
                                        placeIdle(buddy, sortOrder);
                                    }
                                    // A known buddy that findBuddyInRoster no longer finds also gets a
                                    // separate Buddy in newBuddies. That Buddy is built from
                                    // AppUtils.copyHashtable of the attributes and carries the
                                    // same id.
                                    if (findBuddyInRoster(buddy.id) == null) {
                                        Buddy copy = new Buddy(AppUtils.copyHashtable(buddy.attrs));
                                        copy.id = buddy.id;
                                        newBuddies.addElement(copy);
                                    }
                                } else {
                                    // An id no list knows becomes a new Buddy marked online. It
                                    // wraps the received Hashtable directly, and a nonzero value
                                    // decides active or idle placement as above.
                                    Buddy newBuddy = new Buddy((Hashtable) payload.elementAt(j + 2));
                                    newBuddy.id = id;
                                    newBuddy.online = true;
                                    if (((Integer) payload.elementAt(j + 1)).intValue() != 0) {
                                        newBuddy.attrs.put(new Integer(100), payload.elementAt(j + 1));
                                        placeFriend(newBuddy, sortOrder);
                                        placeActive(newBuddy, sortOrder);
                                    } else {
                                        placeFriend(newBuddy, sortOrder);
                                        placeIdle(newBuddy, sortOrder);
                                    }
                                }
                            }
                        }
                        pendingBatches.removeAllElements();
                        return;
                    }
                    // Private message. Element 2 is the text. Element 1 is either a name String or
                    // a numeric id. A name is looked up first among open items and then among
                    // buddies. An id goes through friendById, then findItemFor.
                    case 3: {
                        String text = (String) args.elementAt(2);
                        String name = "unknown";
                        Buddy buddy = null;
                        Screen item;
                        if (args.elementAt(1) instanceof String) {
                            name = (String) args.elementAt(1);
                            if ((item = chatByNumber(name)) == null) {
                                buddy = buddyByNumber(name);
                            }
                        } else {
                            buddy = friendById(((Integer) args.elementAt(1)).intValue());
                            item = findItemFor(buddy);
                        }
                        // With no open conversation, one is created as a type 4 ChatScreen. For a
                        // known buddy its params hold [buddy, icon, null, label].
                        if (item == null) {
                            if (buddy != null) {
                                item = new ChatScreen(buddy.getLabel(), 4, new Vector<>(), 19);
                                item.params = new Vector<>();
                                item.params.addElement(buddy);
                                item.params.addElement(buddy.getPhone());
                                item.params.addElement(null);
                                item.params.addElement(buddy.getLabel());
                                screens.addElement(item);
                            } else if (args.elementAt(1) instanceof String) {
                                // A number with no buddy gets a chat of its own, found by
                                // chatByNumber for the next message: params [null, number, null, number].
                                item = new ChatScreen(name, 4, new Vector<>(), 19);
                                item.params = new Vector<>();
                                item.params.addElement(null);
                                item.params.addElement(name);
                                item.params.addElement(null);
                                item.params.addElement(name);
                                screens.addElement(item);
                            } else {
                                // For an id with no buddy, the name comes from the nicknames
                                // cache. On a cache miss, a request with code 50 and the id is
                                // sent and the name stays "unknown" until case 57 stores the
                                // reply.
                                int id = (Integer) args.elementAt(1);
                                if (nicknames.get(new Integer(id)) == null) {
                                    Vector request = new Vector<>();
                                    request.addElement(new Integer(50));
                                    request.addElement(new Integer(id));
                                    transport.send(request);
                                } else {
                                    name = (String) nicknames.get(new Integer(id));
                                }
                                // chatByUid(id) is checked before creating, so further messages from
                                // the same unknown sender reuse one conversation. Its params are
                                // [null, name, null, name, id]; case 57 later overwrites slots 1
                                // and 3 with the nickname.
                                if ((item = chatByUid(id)) == null) {
                                    item = new ChatScreen(name, 4, new Vector<>(), 19);
                                    item.params = new Vector<>();
                                    item.params.addElement(null);
                                    item.params.addElement(name);
                                    item.params.addElement(null);
                                    item.params.addElement(name);
                                    item.params.addElement(new Integer(id));
                                    screens.addElement(item);
                                }
                            }
                        }
                        // The text is stored as a kind 1 ChatMessage and the conversation is
                        // flagged unread. refresh() runs only when that conversation is not the
                        // selected item.
                        if (item != null) {
                            item.items.addElement(new ChatMessage(1, text));
                            item.unread = true;
                            if (screens.indexOf(item) != currentIndex) {
                                refresh();
                            }
                        }
                        break;
                    }
                    // These commands are accepted and cause no change on this side.
                    case 4:
                    case 17:
                    case 24:
                    case 30:
                    case 61:
                    case 69:
                    case 80:
                    case 304:
                        return;
                    // IM account login result. Element 1 is a code, 2 the network index into
                    // networkNames, 3 the user and 4 the password. First, the first type 6 Link whose
                    // url occurs inside user and whose iconId is network + 4 is dropped; network 3
                    // matches icon 7. removed records that a link was dropped.
                    case 5: {
                        int removed = 0;
                        int code = (Integer) args.elementAt(1);
                        int network = (Integer) args.elementAt(2);
                        String user = (String) args.elementAt(3);
                        String password = (String) args.elementAt(4);
                        for (int j = 0; j < screens.size(); j++) {
                            Screen item;
                            if ((item = (Screen) screens.elementAt(j)).type == 6) {
                                Link link = (Link) item;
                                if (user.indexOf(link.url) != -1 && link.iconId == network + 4) {
                                    screens.removeElementAt(j);
                                    removed = 1;
                                    break;
                                }
                            }
                        }
                        // imAccounts is a flat list of 4-field records (code, network, user,
                        // password), so j steps by 4. found is the index of a matching record's
                        // code field, or -1 when there is none.
                        int found = -1;
                        for (int j = 0; j < imAccounts.size(); j += 4) {
                            if (((Integer) imAccounts.elementAt(j + 1)).intValue() == network && user.equals(imAccounts.elementAt(j + 2))) {
                                found = j;
                                break;
                            }
                        }
                        // A negative code means failure. The item numbered -code is removed. A
                        // known record has its code set to 0. A "login failed" message is shown
                        // only when no record existed but a link or item was removed.
                        if (code < 0) {
                            Screen item;
                            if ((item = accountByCode(-code)) != null) {
                                screens.removeElement(item);
                                removed = 1;
                            }
                            if (found != -1) {
                                imAccounts.setElementAt(new Integer(0), found);
                                break;
                            }
                            if (removed != 0) {
                                statusMessage = networkNames[network] + " \"" + user + "\"" + translate(" login failed.");
                            }
                            return;
                        }
                        // Success either updates the code in an existing record, or appends a new
                        // four-field record plus a menu entry.
                        if (found != -1) {
                            imAccounts.setElementAt(new Integer(code), found);
                        } else {
                            imAccounts.addElement(new Integer(code));
                            imAccounts.addElement(new Integer(network));
                            imAccounts.addElement(user);
                            imAccounts.addElement(password);
                            int k;
                            // The new 2013 menu entry goes after the entry with code 2012 and
                            // after any 2013 entries already following it, so accounts stay
                            // grouped in join order. The scan needs a 2012 entry in the menu.
                            for (k = 0; ((MenuEntry) menu.elementAt(k)).code != 2012; k++) {
                            }
                            do {
                                k++;
                            } while (((MenuEntry) menu.elementAt(k)).code == 2013);
                            menu.insertElementAt(new MenuEntry(networkNames[network] + " - " + user, network + 4, 2013, 1), k);
                        }
                        // On success a new Screen of type 3 is always added for the account, with
                        // icon network + 4. Its params hold the same four fields, allRows starts
                        // empty, and onlineRows refers to the same Vector as items rather than a copy.
                        Screen item = new Screen(networkNames[network], 3, new Vector<>(), network + 4);
                        screens.addElement(item);
                        Vector payload = new Vector<>();
                        payload.addElement(new Integer(code));
                        payload.addElement(new Integer(network));
                        payload.addElement(user);
                        payload.addElement(password);
                        item.params = payload;
                        item.allRows = new Vector<>();
                        item.onlineRows = item.items;
                        return;
                    }
                    // Contact presence in a numbered IM account. Element 1 is the account code, 2
                    // the contact key, 3 its label, 4 its priority, and optional element 5 a
                    // description that defaults to "".
                    case 6: {
                        int account = (Integer) args.elementAt(1);
                        String key = (String) args.elementAt(2);
                        String label = (String) args.elementAt(3);
                        int priority = (Integer) args.elementAt(4);
                        String description = "";
                        if (args.size() >= 6) {
                            description = (String) args.elementAt(5);
                        }
                        Screen item;
                        if ((item = accountByCode(account)) != null) {
                            ListItem entry;
                            // An unknown contact gets a new ListItem, constructed with the account
                            // item; the account is then flagged unread. An existing member's label,
                            // priority and description are updated in place.
                            if ((entry = findListItem(item, key)) == null) {
                                new ListItem(item, key, label, priority, description);
                                item.unread = true;
                                break;
                            }
                            int oldPriority = entry.getPriority();
                            entry.setLabel(label);
                            entry.setPriority(priority);
                            entry.description = description;
                            // After an update, index is clamped to the last entry and firstShown to
                            // index, floored at 0. With 3 entries and index 5, index becomes 2,
                            // and a firstShown of 4 also becomes 2. With no entries, index becomes
                            // -1 and firstShown 0.
                            if (item.index >= item.items.size()) {
                                item.index = item.items.size() - 1;
                            }
                            if (item.firstShown > item.index) {
                                item.firstShown = Math.max(item.index, 0);
                            }
                            Screen other;
                            // A logged on or logged off line goes to the private conversation with
                            // that contact only when the priority really changed. Priority 0 reads as
                            // logged off, any other value as logged on.
                            if ((other = imChat(account, key)) != null && oldPriority != priority) {
                                other.items.addElement(new ChatMessage(-2, label + " " + (priority == 0 ? translate("logged off") : translate("logged on"))));
                            }
                            return;
                        }
                        break;
                    }
                    // Roster batch held in pendingBatches until the next case 2 message applies
                    // it.
                    case 7:
                        pendingBatches.addElement(args.elementAt(1));
                        return;
                    // Message from an IM contact. Element 1 is the account code, 2 the contact key
                    // and 3 the text. An existing private conversation is used if there is one.
                    case 8: {
                        int account = (Integer) args.elementAt(1);
                        String key = (String) args.elementAt(2);
                        String text = (String) args.elementAt(3);
                        Screen item;
                        // Without such a conversation, one is created only if the account exists
                        // and lists the contact. It is a type 5 ChatScreen with params [account,
                        // network, key, label]. network is element 1 of the account's params, and the
                        // icon is network + 4, the offset case 5 uses for account icons.
                        if ((item = imChat(account, key)) == null && (item = accountByCode(account)) != null) {
                            ListItem entry;
                            if ((entry = findListItem(item, key)) != null) {
                                Integer network = (Integer) item.params.elementAt(1);
                                item = new ChatScreen(entry.label, 5, new Vector<>(), network.intValue() + 4);
                                item.params = new Vector<>();
                                item.params.addElement(new Integer(account));
                                item.params.addElement(network);
                                item.params.addElement(key);
                                item.params.addElement(entry.label);
                                screens.addElement(item);
                            } else {
                                // A contact missing from the account leaves item null, so the text is
                                // dropped.
                                item = null;
                            }
                        }
                        if (item != null) {
                            item.items.addElement(new ChatMessage(1, text));
                            item.unread = true;
                            if (screens.indexOf(item) != currentIndex) {
                                refresh();
                            }
                        }
                        break;
                    }
                    // Received file. Element 1, the byte array in element 2 and the strings in
                    // elements 3 and 4 go straight to saveReceivedFile.
                    case 9:
                        saveReceivedFile((String) args.elementAt(1), (byte[]) args.elementAt(2), (String) args.elementAt(3), (String) args.elementAt(4));
                        return;
                    // File-sent notice. Element 1 chooses the target: -2 means a group chat whose
                    // id is element 2, -1 a friend whose id is element 2, and any other value a
                    // room id with element 2 as the member name. Element 3 is the body and element
                    // 4 the size in bytes.
                    case 11: {
                        int id = (Integer) args.elementAt(1);
                        String body = (String) args.elementAt(3);
                        int size = (Integer) args.elementAt(4);
                        // Group chats are type 14 ChoiceItems matched by id. found stays 0 when
                        // none is open, and a chat is then built from the Group's id, name,
                        // members, background and flags, so the notice is not lost.
                        if (id == -2) {
                            int chatId = (Integer) args.elementAt(2);
                            int found = 0;
                            int j = 0;
                            while (j < screens.size()) {
                                if (((Screen) screens.elementAt(j)).type != 14 || ((RoomScreen) screens.elementAt(j)).id != chatId) {
                                    j++;
                                    continue;
                                }
                                found = 1;
                                RoomScreen chat = (RoomScreen) screens.elementAt(j);
                                // Two lines are added to the chat: a kind -1 notice, then the body
                                // as kind 0. The notice reads "[File sent 1024 bytes]" for size
                                // 1024, and "[File sent]" when the size is 0 or less.
                                if (size > 0) {
                                    chat.messages.addElement(new ChatMessage(-1, "[File sent " + size + " bytes]"));
                                } else {
                                    chat.messages.addElement(new ChatMessage(-1, "[File sent]"));
                                }
                                chat.messages.addElement(new ChatMessage(0, body));
                                chat.unread = true;
                                break;
                            }
                            Group group;
                            if (found == 0 && (group = groupById(chatId)) != null) {
                                RoomScreen chat = new RoomScreen(group.id, group.name, 14, group.members, new Vector(), 45);
                                chat.background = group.background;
                                chat.flags = group.flags;
                                screens.addElement(chat);
                                if (size > 0) {
                                    chat.messages.addElement(new ChatMessage(-1, "[File sent " + size + " bytes]"));
                                } else {
                                    chat.messages.addElement(new ChatMessage(-1, "[File sent]"));
                                }
                                chat.messages.addElement(new ChatMessage(0, body));
                                chat.unread = true;
                            }
                            return;
                        }
                        // For a friend or room target the line pair is added only if a
                        // conversation is already open; no new conversation is created.
                        Screen item;
                        if (id == -1) {
                            item = findItemFor(friendById(((Integer) args.elementAt(2)).intValue()));
                        } else {
                            item = imChat(id, (String) args.elementAt(2));
                        }
                        if (item != null) {
                            if (size > 0) {
                                item.items.addElement(new ChatMessage(-1, "[File sent " + size + " bytes]"));
                            } else {
                                item.items.addElement(new ChatMessage(-1, "[File sent]"));
                            }
                            item.items.addElement(new ChatMessage(0, body));
                            item.unread = true;
                            return;
                        }
                        break;
                    }
                    // Upload refused because no earlier upload exists. The target is found as in
                    // case 11 for -1 and for room ids, and the notice is dropped when no
                    // conversation is open.
                    case 12: {
                        int id;
                        Screen item;
                        if ((id = ((Integer) args.elementAt(1)).intValue()) == -1) {
                            item = findItemFor(friendById(((Integer) args.elementAt(2)).intValue()));
                        } else {
                            item = imChat(id, (String) args.elementAt(2));
                        }
                        if (item != null) {
                            item.items.addElement(new ChatMessage(-1, translate("[You haven't uploaded before]")));
                            item.unread = true;
                            return;
                        }
                        break;
                    }
                    // Friends coming online, one id per element from 1. count goes up by one for
                    // each listing here and down in case 14. Only the change to state 1 from
                    // another state moves the friend within activeBuddies and logs a "logged on"
                    // line in its open conversation.
                    case 13:
                        for (int idx = 1; idx < args.size(); idx++) {
                            Buddy buddy;
                            if ((buddy = friendById(((Integer) args.elementAt(idx)).intValue())) != null) {
                                buddy.count++;
                                if (buddy.count > 0 && buddy.state != 1) {
                                    buddy.setState(1);
                                    int pos;
                                    for (pos = pinnedBuddies.size(); pos < activeBuddies.size() && activeBuddies.elementAt(pos) != buddy; pos++) {
                                    }
                                    activeBuddies.removeElementAt(pos);
                                    placeActive(buddy, sortOrder);
                                    Screen item;
                                    if ((item = findItemFor(buddy)) != null) {
                                        item.items.addElement(new ChatMessage(-2, buddy.getLabel() + translate(" logged on")));
                                    }
                                }
                            }
                        }
                        break;
                    // Friends going offline. count falls by one and never below 0, because friends
                    // at 0 are skipped. Only when it reaches 0 does the friend return to state 0,
                    // get moved and log "logged off". A friend listed twice in case 13 needs two
                    // listings here.
                    case 14:
                        for (int idx = 1; idx < args.size(); idx++) {
                            Buddy buddy;
                            if ((buddy = friendById(((Integer) args.elementAt(idx)).intValue())) != null && buddy.count > 0) {
                                buddy.count--;
                                if (buddy.count == 0) {
                                    buddy.setState(0);
                                    int pos;
                                    for (pos = pinnedBuddies.size(); pos < activeBuddies.size() && activeBuddies.elementAt(pos) != buddy; pos++) {
                                    }
                                    activeBuddies.removeElementAt(pos);
                                    placeActive(buddy, sortOrder);
                                    Screen item;
                                    if ((item = findItemFor(buddy)) != null) {
                                        item.items.addElement(new ChatMessage(-2, buddy.getLabel() + translate(" logged off")));
                                    }
                                }
                            }
                        }
                        break;
                    // One friend status line. Element 1 is the friend id, 2 a name and 3 the
                    // status. The new 2101 entry goes directly after the 2100 blog entry, so the
                    // newest update comes first, and the friend's statusText is updated too.
                    case 15: {
                        String line = (String) args.elementAt(2) + " " + args.elementAt(3);
                        int pos;
                        for (pos = 0; pos < menu.size() && ((MenuEntry) menu.elementAt(pos)).code != 2100; pos++) {
                        }
                        MenuEntry entry = new MenuEntry(line, -1, 2101, 0);
                        entry.payload = args.elementAt(1);
                        // timeLeft is negative here: seconds from now back to the last case 16
                        // sync. A sync 90500 ms ago gives -90500 / 1000 = -90, since long division
                        // truncates toward zero.
                        entry.timeLeft = (lastSyncTime - System.currentTimeMillis()) / 1000L;
                        Buddy buddy;
                        if ((buddy = friendById(((Integer) entry.payload).intValue())) != null) {
                            buddy.statusText = (String) args.elementAt(3);
                        }
                        menu.insertElementAt(entry, pos + 1);
                        return;
                    }
                    // Full status list in 4-field records (friend id, name, status, time), stored
                    // in onlineTimes. It replaces every 2101 entry directly after the 2100 entry,
                    // which must exist.
                    case 16: {
                        onlineTimes = (Vector) args.elementAt(1);
                        int pos;
                        for (pos = 0; ((MenuEntry) menu.elementAt(pos)).code != 2100; pos++) {
                        }
                        pos++;
                        while (pos < menu.size() && ((MenuEntry) menu.elementAt(pos)).code == 2101) {
                            menu.removeElementAt(pos);
                        }
                        // Each record is inserted at the same position, pushing earlier ones down.
                        // Records A, B, C therefore appear in the menu as C, B, A.
                        for (int j = 0; j < onlineTimes.size(); j += 4) {
                            MenuEntry entry = new MenuEntry((String) onlineTimes.elementAt(j + 1) + " " + onlineTimes.elementAt(j + 2), -1, 2101, 0);
                            entry.payload = onlineTimes.elementAt(j);
                            // In this list the time field must be a Long. It is stored as timeLeft
                            // without change.
                            entry.timeLeft = (Long) onlineTimes.elementAt(j + 3);
                            Buddy buddy;
                            if ((buddy = friendById(((Integer) entry.payload).intValue())) != null) {
                                buddy.statusText = (String) onlineTimes.elementAt(j + 2);
                            }
                            menu.insertElementAt(entry, pos);
                        }
                        // lastSyncTime is stamped after the rebuild and is the base for the
                        // relative times computed in case 15.
                        lastSyncTime = System.currentTimeMillis();
                        return;
                    }
                    // Invitation result: 0 means sent, -1 already registered, -2 invited too
                    // often, and any other value a generic failure.
                    case 18: {
                        int result;
                        if ((result = ((Integer) args.elementAt(1)).intValue()) == 0) {
                            statusMessage = translate("Invitation has been sent");
                            return;
                        }
                        if (result == -1) {
                            statusMessage = translate("Your friend has registered already");
                            return;
                        }
                        if (result == -2) {
                            statusMessage = translate("You have invited him too many times");
                            return;
                        }
                        statusMessage = translate("Invitation can't been sent");
                        return;
                    }
                    // Shows the server's text as the status.
                    case 19:
                        statusMessage = (String) args.elementAt(1);
                        return;
                    // Replaces serverData with the Vector in element 1 ([2] game names, [4] game
                    // ids, read by Invite to game).
                    case 20:
                        serverData = (Vector) args.elementAt(1);
                        return;
                    // Opens a game script screen. Elements 1 to 7 feed the ScriptScreen
                    // constructor. Element 8, the tableId, defaults to -2 and element 9, the
                    // screenFlags, defaults to 0. A 9-element message therefore sets tableId but
                    // leaves screenFlags at 0.
                    case 21: {
                        // Clears the "Starting game" status that case 74 sets while this reply is
                        // awaited. Any other status is kept.
                        if (statusMessage != null && statusMessage.indexOf("Starting game") != -1) {
                            statusMessage = null;
                        }
                        int screenId = (Integer) args.elementAt(2);
                        int tableId = -2;
                        int screenFlags = 0;
                        int groupId = (Integer) args.elementAt(7);
                        if (args.size() >= 10) {
                            screenFlags = (Integer) args.elementAt(9);
                        }
                        if (args.size() >= 9) {
                            tableId = (Integer) args.elementAt(8);
                        }
                        ScriptScreen screen = new ScriptScreen((String) args.elementAt(1), 42, screenId, (Integer) args.elementAt(3), (String[]) args.elementAt(4), (String[]) args.elementAt(5), (byte[]) args.elementAt(6), groupId, screenFlags);
                        screen.tableId = tableId;
                        // Every type 12 table with this tableId gets bit 0x20 of flags set and
                        // the script's flags kept in screenFlags. Adding 32 only while the bit is clear has the same
                        // effect as OR-ing it. The "left" and "finish" actions of case 39 clear
                        // the bit again.
                        for (int k = 0; k < screens.size(); k++) {
                            LobbyScreen table;
                            if (((Screen) screens.elementAt(k)).type == 12) {
                                if ((table = (LobbyScreen) screens.elementAt(k)).id == tableId &&
                                        (table.flags & 0x20) == 0) {
                                    table.flags += 32;
                                    table.screenFlags = screenFlags;
                                }
                            }
                        }
                        // The screen is appended, marked dirty and selected.
                        screen.dirty = true;
                        screens.addElement(screen);
                        currentIndex = screens.size() - 1;
                        return;
                    }
                    // Data for a running script screen. Everything after the screen id is copied
                    // in order into a new Vector pushed on that screen's stack, so [22, 5, a, b]
                    // pushes [a, b] for screen 5. Unknown screen ids are ignored.
                    case 22: {
                        int screenId = (Integer) args.elementAt(1);
                        for (int k = 0; k < screens.size(); k++) {
                            ScriptScreen screen;
                            if (((Screen) screens.elementAt(k)).type == 9) {
                                if ((screen = (ScriptScreen) screens.elementAt(k)).id == screenId) {
                                    Vector values = new Vector<>();
                                    for (int j = 0; j < args.size() - 2; j++) {
                                        values.addElement(args.elementAt(j + 2));
                                    }
                                    screen.pendingData.addElement(values);
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    // Stores element 2 in resources (what script built-in 42 reads) under the
                    // key in element 1. A repeated key overwrites the old value.
                    case 23: {
                        resources.put(args.elementAt(1), args.elementAt(2));
                        return;
                    }
                    // Room member joins or leaves. Element 2 is [action, id, two strings, handle,
                    // optional pinned flag]. A fresh Buddy gets attribute keys 0 and 7 from fields
                    // 3 and 2, key 100 the id (the key other handlers compare) and key 102 the
                    // handle.
                    case 25: {
                        int roomId = (Integer) args.elementAt(1);
                        Vector info;
                        String action = (String) (info = (Vector) args.elementAt(2)).elementAt(0);
                        int buddyId = (Integer) info.elementAt(1);
                        int handle = (Integer) info.elementAt(4);
                        Hashtable attrs = new Hashtable<>();
                        attrs.put(new Integer(0), (String) info.elementAt(3));
                        attrs.put(new Integer(7), (String) info.elementAt(2));
                        attrs.put(new Integer(100), new Integer(buddyId));
                        attrs.put(new Integer(102), new Integer(handle));
                        Buddy buddy = new Buddy(attrs);
                        if (info.size() > 5 && ((Integer) info.elementAt(5)).intValue() == 1) {
                            buddy.pinned = true;
                        }
                        // A non-friend is shown offline. A friend seen in the room while in state
                        // 0 moves to state 1 with count raised, after being removed from
                        // activeBuddies and passed to placeActive.
                        if (friendById(buddyId) == null) {
                            buddy.online = false;
                        } else {
                            Buddy known;
                            if ((known = friendById(buddyId)).state == 0) {
                                activeBuddies.removeElement(known);
                                known.count++;
                                known.state = 1;
                                placeActive(known, sortOrder);
                            }
                        }
                        for (int k = 0; k < screens.size(); k++) {
                            Screen item;
                            RoomScreen chat;
                            // Only a type 10 room with this id and category 0 is updated; other
                            // items are skipped.
                            if ((item = (Screen) screens.elementAt(k)).type == 10) {
                                if ((chat = (RoomScreen) item).id == roomId &&
                                        chat.category == 0) {
                                    if (action.equals("login")) {
                                        // Joining a restricted room adds 100 to selectedIds, once,
                                        // whatever the member.
                                        if (chat.allowAll && !selectedIds.contains(new Integer(100))) {
                                            selectedIds.addElement(new Integer(100));
                                        }
                                        // A member not yet listed is appended, with a join line. A
                                        // member already listed past the first slot is replaced
                                        // with the fresh Buddy, so its details are current.
                                        if (AppUtils.indexInChatRoom(buddy, chat) < 0) {
                                            chat.members.addElement(buddy);
                                            chat.messages.addElement(new ChatMessage(-2, buddy.getLabel() + translate(" joined this chat room.")));
                                        } else if (AppUtils.indexInChatRoom(buddy, chat) > 0) {
                                            chat.members.setElementAt(buddy, AppUtils.indexInChatRoom(buddy, chat));
                                        }
                                    } else {
                                        int pos;
                                        // On logout the member is removed and the cursor stays on
                                        // the same person. With scroll 0, index drops by one when
                                        // at or after the removed slot; otherwise memberIndex
                                        // does. anchorIndex is pulled down to it. Removing slot 1
                                        // with index 2 leaves index 1, which still points at the
                                        // same member.
                                        if (action.equals("logout") && (pos = AppUtils.indexInChatRoom(buddy, chat)) >= 0) {
                                            chat.members.removeElementAt(pos);
                                            if (chat.scroll == 0) {
                                                if (chat.index >= pos) {
                                                    chat.index--;
                                                }
                                                if (chat.anchorIndex > chat.index) {
                                                    chat.anchorIndex = chat.index;
                                                }
                                            } else {
                                                if (chat.memberIndex >= pos) {
                                                    chat.memberIndex--;
                                                }
                                                if (chat.anchorIndex > chat.memberIndex) {
                                                    chat.anchorIndex = chat.memberIndex;
                                                }
                                            }
                                            chat.messages.addElement(new ChatMessage(-2, buddy.getLabel() + translate(" left.")));
                                        }
                                    }
                                    // A room that is the selected item is left unflagged; any
                                    // other is flagged unread. Both paths end processing of the
                                    // message.
                                    if (currentIndex == k) {
                                        break;
                                    }
                                    chat.unread = true;
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    // Room chat line. A positive element 2 means a two-string line (elements 3 and
                    // 4) stored as kind -1. Otherwise element 2 is itself the kind and element 3
                    // the text. The visibility rule matches case 25.
                    case 26: {
                        int roomId = (Integer) args.elementAt(1);
                        int kind = (Integer) args.elementAt(2);
                        for (int k = 0; k < screens.size(); k++) {
                            Screen item;
                            RoomScreen chat;
                            if ((item = (Screen) screens.elementAt(k)).type == 10) {
                                if ((chat = (RoomScreen) item).id == roomId) {
                                    ChatMessage msg;
                                    if (kind > 0) {
                                        msg = new ChatMessage(-1, (String) args.elementAt(3), (String) args.elementAt(4));
                                    } else {
                                        msg = new ChatMessage(kind, (String) args.elementAt(3));
                                    }
                                    chat.messages.addElement(msg);
                                    if (currentIndex == k) {
                                        break;
                                    }
                                    chat.unread = true;
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    // First member list of a room. In each member record, fields 0, 1, 2 and 4
                    // give id, nick, name and handle, and optional field 5 marks pinned. Unlike
                    // case 25, friend state is not touched here.
                    case 27: {
                        int roomId = (Integer) args.elementAt(1);
                        Vector members = (Vector) args.elementAt(2);
                        for (int k = 0; k < screens.size(); k++) {
                            Screen item;
                            RoomScreen chat;
                            if ((item = (Screen) screens.elementAt(k)).type == 10) {
                                if ((chat = (RoomScreen) item).id == roomId) {
                                    for (int j = 0; j < members.size(); j++) {
                                        Vector member;
                                        int buddyId = (Integer) (member = (Vector) members.elementAt(j)).elementAt(0);
                                        int handle = (Integer) member.elementAt(4);
                                        Hashtable attrs = new Hashtable<>();
                                        String nick = (String) member.elementAt(1);
                                        String name = (String) member.elementAt(2);
                                        attrs.put(new Integer(0), name);
                                        attrs.put(new Integer(7), nick);
                                        attrs.put(new Integer(100), new Integer(buddyId));
                                        attrs.put(new Integer(102), new Integer(handle));
                                        Buddy buddy = new Buddy(attrs);
                                        if (friendById(buddyId) == null) {
                                            buddy.online = false;
                                        }
                                        if (member.size() > 5 && ((Integer) member.elementAt(5)).intValue() == 1) {
                                            buddy.pinned = true;
                                        }
                                        chat.members.addElement(buddy);
                                    }
                                    // Optional elements 3 and 4 set the room's background and
                                    // colour. The room then gets the user's own join line and
                                    // loading is cleared. Every room with this id is filled, not
                                    // only the first.
                                    if (args.size() >= 5) {
                                        chat.background = (Integer) args.elementAt(3);
                                        chat.color = (Integer) args.elementAt(4);
                                    }
                                    chat.messages.addElement(new ChatMessage(-2, userName + translate(" joined this chat room.")));
                                    chat.loading = false;
                                }
                            }
                        }
                        break;
                    }
                    // Friends set to state 2. Only friends in state 0 are moved within
                    // activeBuddies; the rest keep their place. Cases 29 and 72 do the same for
                    // states 1 and 3.
                    case 28:
                        for (int idx = 1; idx < args.size(); idx++) {
                            Buddy buddy;
                            if ((buddy = friendById(((Integer) args.elementAt(idx)).intValue())) != null) {
                                if (buddy.state == 0) {
                                    int pos;
                                    for (pos = pinnedBuddies.size(); pos < activeBuddies.size() && activeBuddies.elementAt(pos) != buddy; pos++) {
                                    }
                                    activeBuddies.removeElementAt(pos);
                                    // setState runs after removal and before placeActive, so
                                    // placeActive receives the buddy with its new state already
                                    // set.
                                    buddy.setState(2);
                                    placeActive(buddy, sortOrder);
                                } else {
                                    buddy.setState(2);
                                }
                            }
                        }
                        break;
                    case 29:
                        for (int idx = 1; idx < args.size(); idx++) {
                            Buddy buddy;
                            if ((buddy = friendById(((Integer) args.elementAt(idx)).intValue())) != null) {
                                if (buddy.state == 0) {
                                    int pos;
                                    for (pos = pinnedBuddies.size(); pos < activeBuddies.size() && activeBuddies.elementAt(pos) != buddy; pos++) {
                                    }
                                    activeBuddies.removeElementAt(pos);
                                    buddy.setState(1);
                                    placeActive(buddy, sortOrder);
                                } else {
                                    buddy.setState(1);
                                }
                            }
                        }
                        break;
                    // A trusted-friend request. Element 1 is the inviter, [id, nick, name, handle]
                    // as in case 31; it becomes selectedBuddy, and Yes accepts (1018), No
                    // declines (1019).
                    case 83: {
                        Vector info = (Vector) args.elementAt(1);
                        Hashtable attrs = new Hashtable<>();
                        attrs.put(new Integer(0), info.elementAt(2));
                        attrs.put(new Integer(100), info.elementAt(0));
                        attrs.put(new Integer(102), info.elementAt(3));
                        selectedBuddy = new Buddy(attrs);
                        pendingAction = 1018;
                        statusMessage = info.elementAt(1) + translate(" wants to be your trusted friend. Do you accept?");
                        return;
                    }
                    // An invitation was accepted. Element 1 is [id, nick, name, handle]. The new
                    // friend becomes selectedBuddy and is marked online. It is queued in
                    // pendingBuddies for case 1 to place in the lists once the server reports it,
                    // and dirtyCount grows by one.
                    case 31: {
                        Vector info;
                        String name = (String) (info = (Vector) args.elementAt(1)).elementAt(2);
                        Hashtable attrs = new Hashtable<>();
                        String nick = (String) info.elementAt(1);
                        int buddyId = (Integer) info.elementAt(0);
                        int handle = (Integer) info.elementAt(3);
                        attrs.put(new Integer(0), name);
                        attrs.put(new Integer(7), nick);
                        attrs.put(new Integer(100), new Integer(buddyId));
                        attrs.put(new Integer(102), new Integer(handle));
                        statusMessage = name + translate(" has accepted your invitation,and has been added to your friend list");
                        selectedBuddy = new Buddy(attrs);
                        selectedBuddy.online = true;
                        Screen item;
                        // An open conversation for that id gets the same four row slots that case
                        // 3 fills for a known buddy.
                        if ((item = chatByUid(buddyId)) != null) {
                            item.params.setElementAt(selectedBuddy, 0);
                            item.params.setElementAt(selectedBuddy.getPhone(), 1);
                            item.params.setElementAt(null, 2);
                            item.params.setElementAt(selectedBuddy.getLabel(), 3);
                        }
                        pendingBuddies.addElement(selectedBuddy);
                        dirtyCount++;
                        // In rooms (type 10) and tables (type 12) of category 0, every member
                        // whose key 100 equals the id is replaced by the new Buddy, so those lists
                        // show the friend's current details.
                        for (int k = 0; k < screens.size(); k++) {
                            Screen other;
                            if ((other = (Screen) screens.elementAt(k)).type == 10 || other.type == 12) {
                                Vector list;
                                int category;
                                if (other.type == 10) {
                                    list = ((RoomScreen) other).members;
                                    category = ((RoomScreen) other).category;
                                } else {
                                    list = ((LobbyScreen) other).members;
                                    category = ((LobbyScreen) other).category;
                                }
                                if (category == 0) {
                                    for (int j = 0; j < list.size(); j++) {
                                        if (((Buddy) list.elementAt(j)).attrs.get(new Integer(100)).equals(new Integer(buddyId))) {
                                            list.setElementAt(selectedBuddy, j);
                                        }
                                    }
                                }
                            }
                        }
                        // After the local update and repaint, a request with code 17 carrying the
                        // new attributes is sent.
                        repaint();
                        Vector request = new Vector<>();
                        request.addElement(new Integer(17));
                        request.addElement(attrs);
                        transport.send(request);
                        return;
                    }
                    // Adds one room entry to the item at position element 1 of screens. Field 4 of
                    // element 2 decides: 1 gives icon 45 and commandId 2018, 0 gives icon 46, and
                    // any other value adds nothing. The new entry becomes the index, and busy and
                    // the status are cleared.
                    case 32: {
                        int itemIndex = (Integer) args.elementAt(1);
                        Vector info = (Vector) args.elementAt(2);
                        Screen item = (Screen) screens.elementAt(itemIndex);
                        int kind;
                        if ((kind = ((Integer) info.elementAt(4)).intValue()) == 1) {
                            // RoomEntry takes the name from field 1 and fields 0, 2, 3, 4, 5 and 6
                            // as ints, in that order.
                            item.items.addElement(new RoomEntry((String) info.elementAt(1), 45, 2018, 0, ((Integer) info.elementAt(0)).intValue(), ((Integer) info.elementAt(2)).intValue(), ((Integer) info.elementAt(3)).intValue(), ((Integer) info.elementAt(4)).intValue(), ((Integer) info.elementAt(5)).intValue(), ((Integer) info.elementAt(6)).intValue()));
                            item.index = item.items.size() - 1;
                            commandId = 2018;
                        } else if (kind == 0) {
                            item.items.addElement(new RoomEntry((String) info.elementAt(1), 46, 2018, 0, ((Integer) info.elementAt(0)).intValue(), ((Integer) info.elementAt(2)).intValue(), ((Integer) info.elementAt(3)).intValue(), ((Integer) info.elementAt(4)).intValue(), ((Integer) info.elementAt(5)).intValue(), ((Integer) info.elementAt(6)).intValue()));
                            item.index = item.items.size() - 1;
                        }
                        statusMessage = null;
                        busy = false;
                        return;
                    }
                    // Room directory page. entries[0] is a header giving flags (field 5),
                    // maxLength (3), title (1) and parentId (6). The other entries are room rows.
                    case 33: {
                        int roomId = (Integer) args.elementAt(1);
                        Vector entries = (Vector) args.elementAt(2);
                        for (int k = 0; k < screens.size(); k++) {
                            Screen item;
                            RoomScreen chat;
                            if ((item = (Screen) screens.elementAt(k)).type == 10) {
                                if ((chat = (RoomScreen) item).id == roomId) {
                                    Vector header = (Vector) entries.elementAt(0);
                                    chat.flags = (Integer) header.elementAt(5);
                                    chat.maxLength = (Integer) header.elementAt(3);
                                    chat.title = (String) header.elementAt(1);
                                    chat.parentId = (Integer) header.elementAt(6);
                                    // Action entries come before the rooms: "Go back" for ids
                                    // above 0, create room when flags bit 2 is set, create group
                                    // when bit 4 is set. flags 6 gives both create entries.
                                    if (chat.id > 0) {
                                        chat.items.addElement(new RoomEntry(translate("Go back"), -1, 2033, 0, true));
                                    }
                                    if ((chat.flags & 2) > 0) {
                                        chat.items.addElement(new RoomEntry(translate("Create chat room"), -1, 2040, 0, true));
                                    }
                                    if ((chat.flags & 4) > 0) {
                                        chat.items.addElement(new RoomEntry(translate("Create chat group"), -1, 2042, 0, true));
                                    }
                                    for (int j = 1; j < entries.size(); j++) {
                                        Vector entry;
                                        int rowKind;
                                        RoomEntry attr;
                                        // Field 4 equal to 1 gives icon 45 and any other value
                                        // icon 46. Every row is added, unlike case 32.
                                        if ((rowKind = ((Integer) (entry = (Vector) entries.elementAt(j)).elementAt(4)).intValue()) == 1) {
                                            chat.items.addElement(attr = new RoomEntry((String) entry.elementAt(1), 45, 2018, 0, ((Integer) entry.elementAt(0)).intValue(), ((Integer) entry.elementAt(2)).intValue(), ((Integer) entry.elementAt(3)).intValue(), ((Integer) entry.elementAt(4)).intValue(), ((Integer) entry.elementAt(5)).intValue(), ((Integer) entry.elementAt(6)).intValue()));
                                        } else {
                                            chat.items.addElement(attr = new RoomEntry((String) entry.elementAt(1), 46, 2018, 0, ((Integer) entry.elementAt(0)).intValue(), ((Integer) entry.elementAt(2)).intValue(), ((Integer) entry.elementAt(3)).intValue(), ((Integer) entry.elementAt(4)).intValue(), ((Integer) entry.elementAt(5)).intValue(), ((Integer) entry.elementAt(6)).intValue()));
                                        }
                                        // Optional fields: 7 sets mode, and 8 sets the password when it
                                        // is present and non-null.
                                        if (entry.size() > 7) {
                                            attr.mode = (Integer) entry.elementAt(7);
                                        }
                                        if (entry.size() > 8 &&
                                                entry.elementAt(8) != null) {
                                            attr.password = (String) entry.elementAt(8);
                                        }
                                    }
                                    chat.loading = false;
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    // A room was closed. Element 3 becomes the status. The room item is removed,
                    // and currentIndex steps back when it pointed at that item. Listings of
                    // category 1 drop entries for the room only when element 2 is 0.
                    case 34: {
                        int roomId = (Integer) args.elementAt(1);
                        int flag = (Integer) args.elementAt(2);
                        statusMessage = (String) args.elementAt(3);
                        for (int k = 0; k < screens.size(); k++) {
                            Screen item;
                            if ((item = (Screen) screens.elementAt(k)).type == 10) {
                                RoomScreen chat;
                                if ((chat = (RoomScreen) item).id == roomId) {
                                    screens.removeElementAt(k);
                                    if (currentIndex == k) {
                                        currentIndex--;
                                    }
                                } else if (chat.category == 1 && flag == 0) {
                                    for (int j = 0; j < chat.items.size(); j++) {
                                        if (((RoomEntry) chat.items.elementAt(j)).roomId == roomId) {
                                            chat.items.removeElementAt(j);
                                            if (chat.index >= j) {
                                                chat.index--;
                                            }
                                            j--;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Room search results. Rows with field 4 equal to 1 or 0 both get icon 46, in
                    // a new type 10 item with id 0 titled Search; other rows are skipped.
                    case 35: {
                        Vector entries = (Vector) args.elementAt(2);
                        RoomScreen search = new RoomScreen(0, translate("Search"), 10, new Vector(), 46);
                        for (int idx = 0; idx < entries.size(); idx++) {
                            Vector entry;
                            int kind;
                            RoomEntry attr = null;
                            if ((kind = ((Integer) (entry = (Vector) entries.elementAt(idx)).elementAt(4)).intValue()) == 1) {
                                search.items.addElement(attr = new RoomEntry((String) entry.elementAt(1), 46, 2018, 0, ((Integer) entry.elementAt(0)).intValue(), ((Integer) entry.elementAt(2)).intValue(), ((Integer) entry.elementAt(3)).intValue(), ((Integer) entry.elementAt(4)).intValue(), ((Integer) entry.elementAt(5)).intValue(), ((Integer) entry.elementAt(6)).intValue()));
                            } else if (kind == 0) {
                                search.items.addElement(attr = new RoomEntry((String) entry.elementAt(1), 46, 2018, 0, ((Integer) entry.elementAt(0)).intValue(), ((Integer) entry.elementAt(2)).intValue(), ((Integer) entry.elementAt(3)).intValue(), ((Integer) entry.elementAt(4)).intValue(), ((Integer) entry.elementAt(5)).intValue(), ((Integer) entry.elementAt(6)).intValue()));
                            }
                            // Optional fields 7 and 8 as in case 33.
                            if (attr != null && entry.size() > 7) {
                                attr.mode = (Integer) entry.elementAt(7);
                            }
                            if (attr != null && entry.size() > 8 && entry.elementAt(8) != null) {
                                attr.password = (String) entry.elementAt(8);
                            }
                        }
                        // A previous search item (type 10, id 0) is replaced in place, so at most
                        // one exists. Otherwise the new item is appended. Either way it is
                        // selected.
                        int found = 0;
                        for (int j = 0; j < screens.size(); j++) {
                            if (((Screen) screens.elementAt(j)).type == 10) {
                                if (((RoomScreen) screens.elementAt(j)).id == 0) {
                                    screens.setElementAt(search, j);
                                    currentIndex = j;
                                    found = 1;
                                    break;
                                }
                            }
                        }
                        if (found == 0) {
                            screens.addElement(search);
                            currentIndex = screens.size() - 1;
                        }
                        // The status is cleared only when its text contains "Search".
                        if (statusMessage != null && statusMessage.indexOf("Search") != -1) {
                            statusMessage = null;
                            return;
                        }
                        break;
                    }
                    // Stores the text from element 1 in serverText.
                    case 36:
                        serverText = (String) args.elementAt(1);
                        return;
                    // In-room private message from userId. Element 4 is [kind, text]. It is shown
                    // only if selectedIds contains userId, in a type 11 ChatScreen with params [handle,
                    // user id, name] created on first use.
                    case 37: {
                        int handle = (Integer) args.elementAt(1);
                        int userId = (Integer) args.elementAt(2);
                        String name = (String) args.elementAt(3);
                        Vector payload = (Vector) args.elementAt(4);
                        Screen item = privateChatByHandle(handle);
                        if (selectedIds.contains(new Integer(userId))) {
                            if (item == null) {
                                item = new ChatScreen(name, 11, new Vector<>(), 19);
                                item.params = new Vector<>();
                                item.params.addElement(new Integer(handle));
                                item.params.addElement(new Integer(userId));
                                item.params.addElement(name);
                                screens.addElement(item);
                            }
                            ChatMessage msg = new ChatMessage(((Integer) payload.elementAt(0)).intValue(), (String) payload.elementAt(1));
                            item.items.addElement(msg);
                            // unread is set only when the conversation is not the selected item.
                            if (currentIndex != screens.indexOf(item)) {
                                item.unread = true;
                            }
                        } else {
                            // For a userId not in selectedIds, the message is not shown; a request
                            // with code 62 carrying the handle, user id and name is sent back.
                            Vector request = new Vector<>();
                            request.addElement(new Integer(62));
                            request.addElement(new Integer(handle));
                            request.addElement(new Integer(userId));
                            request.addElement(new String(name));
                            transport.send(request);
                            return;
                        }
                        break;
                    }
                    // Table lobby page. The header gives the fields of case 33, plus
                    // singleGameId (7) and multiGameId (8).
                    case 38: {
                        int tableId = (Integer) args.elementAt(1);
                        Vector entries = (Vector) args.elementAt(2);
                        for (int k = 0; k < screens.size(); k++) {
                            Screen item;
                            LobbyScreen table;
                            if ((item = (Screen) screens.elementAt(k)).type == 12) {
                                if ((table = (LobbyScreen) item).id == tableId) {
                                    Vector header = (Vector) entries.elementAt(0);
                                    table.flags = (Integer) header.elementAt(5);
                                    table.maxLength = (Integer) header.elementAt(3);
                                    table.title = (String) header.elementAt(1);
                                    table.parentId = (Integer) header.elementAt(6);
                                    table.singleGameId = (Integer) header.elementAt(7);
                                    // In a lobby multiGameId is its table game, which Play with friends and Score ask for.
                                    table.multiGameId = (Integer) header.elementAt(8);
                                    // Action entries come first: "Go back" for ids above 0, and
                                    // "Play single game" when singleGameId is above 0. Then the set for
                                    // flags 0x200 or the set for flags bit 2; when both bits are
                                    // set, 0x200 wins.
                                    if (table.id > 0) {
                                        table.items.addElement(new GameItem(translate("Go back"), -1, 4010, 0, true));
                                    }
                                    if (table.singleGameId > 0) {
                                        table.items.addElement(new GameItem(translate("Play single game"), table.iconId, 2242, 0, true));
                                    }
                                    if ((table.flags & 0x200) > 0) {
                                        table.items.addElement(new GameItem(translate("Play now"), table.iconId, 2034, 0, true));
                                        table.items.addElement(new GameItem(translate("Table list"), table.iconId, 1097, 0, true));
                                        table.items.addElement(new GameItem(translate("Score"), table.iconId, 1098, 0, true));
                                    } else if ((table.flags & 2) > 0) {
                                        table.items.addElement(new GameItem(translate("Play with papayans"), table.iconId, 2034, 0, true));
                                        table.items.addElement(new GameItem(translate("Play with friends"), table.iconId, 1096, 0, true));
                                        table.items.addElement(new GameItem(translate("Table list"), table.iconId, 1097, 0, true));
                                        table.items.addElement(new GameItem(translate("Score"), table.iconId, 1098, 0, true));
                                    }
                                    // Rows with field 0 equal to -2 become link entries (code
                                    // 4013) built from fields 1, 3 and 2. Other rows with field 4
                                    // equal to 0 or 1 become table entries (code 4018) from fields
                                    // 0 to 8. Any other field 4 is skipped.
                                    for (int j = 1; j < entries.size(); j++) {
                                        Vector entry = (Vector) entries.elementAt(j);
                                        if (((Integer) entry.elementAt(0)).intValue() == -2) {
                                            table.items.addElement(new GameItem((String) entry.elementAt(1), 42, 4013, 0, true, (String) entry.elementAt(3), ((Integer) entry.elementAt(2)).intValue()));
                                        } else {
                                            int rowKind;
                                            if ((rowKind = ((Integer) entry.elementAt(4)).intValue()) == 1) {
                                                table.items.addElement(new GameItem((String) entry.elementAt(1), 42, 4018, 0, ((Integer) entry.elementAt(0)).intValue(), ((Integer) entry.elementAt(2)).intValue(), ((Integer) entry.elementAt(3)).intValue(), ((Integer) entry.elementAt(4)).intValue(), ((Integer) entry.elementAt(5)).intValue(), ((Integer) entry.elementAt(6)).intValue(), ((Integer) entry.elementAt(7)).intValue(), ((Integer) entry.elementAt(8)).intValue()));
                                            } else if (rowKind == 0) {
                                                table.items.addElement(new GameItem((String) entry.elementAt(1), 42, 4018, 0, ((Integer) entry.elementAt(0)).intValue(), ((Integer) entry.elementAt(2)).intValue(), ((Integer) entry.elementAt(3)).intValue(), ((Integer) entry.elementAt(4)).intValue(), ((Integer) entry.elementAt(5)).intValue(), ((Integer) entry.elementAt(6)).intValue(), ((Integer) entry.elementAt(7)).intValue(), ((Integer) entry.elementAt(8)).intValue()));
                                            }
                                        }
                                    }
                                    table.loading = false;
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    // Table member event. Element 2 is [action, id, two strings, handle], built into
                    // a Buddy as in case 25, and friends are promoted the same way. Actions:
                    // login, logout, ready, myready, notready, mynotready, left, finish.
                    case 39: {
                        int tableId = (Integer) args.elementAt(1);
                        Vector info;
                        String action = (String) (info = (Vector) args.elementAt(2)).elementAt(0);
                        int buddyId = (Integer) info.elementAt(1);
                        int handle = (Integer) info.elementAt(4);
                        Hashtable attrs = new Hashtable<>();
                        attrs.put(new Integer(0), (String) info.elementAt(3));
                        attrs.put(new Integer(7), (String) info.elementAt(2));
                        attrs.put(new Integer(100), new Integer(buddyId));
                        attrs.put(new Integer(102), new Integer(handle));
                        Buddy buddy = new Buddy(attrs);
                        if (friendById(buddyId) == null) {
                            buddy.online = false;
                        } else {
                            Buddy known;
                            if ((known = friendById(buddyId)).state == 0) {
                                activeBuddies.removeElement(known);
                                known.count++;
                                known.state = 1;
                                placeActive(known, sortOrder);
                            }
                        }
                        for (int k = 0; k < screens.size(); k++) {
                            Screen item;
                            LobbyScreen table;
                            if ((item = (Screen) screens.elementAt(k)).type == 12) {
                                if ((table = (LobbyScreen) item).id == tableId &&
                                        table.category == 0) {
                                    if (action.equals("login")) {
                                        if (AppUtils.indexInGameTable(buddy, table) < 0) {
                                            table.members.addElement(buddy);
                                            // With multiGameId nonzero, the join line names the table. A
                                            // title ending in "Table" is cut one character before
                                            // its first "Table", so "Chess Table" gives "Chess".
                                            // With multiGameId 0 the chat room wording is used.
                                            if (table.multiGameId != 0) {
                                                if (table.title.endsWith("Table")) {
                                                    int cut = table.title.indexOf("Table");
                                                    String shortName = table.title.substring(0, cut - 1);
                                                    table.messages.addElement(new ChatMessage(-2, buddy.getLabel() + translate(" entered ") + shortName + "."));
                                                } else {
                                                    table.messages.addElement(new ChatMessage(-2, buddy.getLabel() + translate(" entered ") + table.title + "."));
                                                }
                                            } else {
                                                table.messages.addElement(new ChatMessage(-2, buddy.getLabel() + translate(" joined this chat room.")));
                                            }
                                        } else if (AppUtils.indexInGameTable(buddy, table) > 0) {
                                            table.members.setElementAt(buddy, AppUtils.indexInGameTable(buddy, table));
                                        }
                                    } else if (action.equals("logout")) {
                                        // Logout keeps the cursor on the same member, exactly as
                                        // in case 25.
                                        int pos;
                                        if ((pos = AppUtils.indexInGameTable(buddy, table)) >= 0) {
                                            table.members.removeElementAt(pos);
                                            if (table.scroll == 0) {
                                                if (table.index >= pos) {
                                                    table.index--;
                                                }
                                                if (table.anchorIndex > table.index) {
                                                    table.anchorIndex = table.index;
                                                }
                                            } else {
                                                if (table.memberIndex >= pos) {
                                                    table.memberIndex--;
                                                }
                                                if (table.anchorIndex > table.memberIndex) {
                                                    table.anchorIndex = table.memberIndex;
                                                }
                                            }
                                            table.messages.addElement(new ChatMessage(-2, buddy.getLabel() + translate(" left.")));
                                        }
                                    } else if (action.equals("ready")) {
                                        table.messages.addElement(new ChatMessage(-2, buddy.getLabel() + translate(" is ready.")));
                                    } else if (action.equals("myready")) {
                                        table.messages.addElement(new ChatMessage(-2, buddy.getLabel() + translate(" is ready.")));
                                        // ready moves from 0 to 1 on myready and from 1 to 0 on
                                        // mynotready. Any other value is left alone.
                                        if (table.ready == 0) {
                                            table.ready = 1;
                                        }
                                    } else if (action.equals("notready")) {
                                        table.messages.addElement(new ChatMessage(-2, buddy.getLabel() + translate(" cancel ready.")));
                                    } else if (action.equals("mynotready")) {
                                        table.messages.addElement(new ChatMessage(-2, buddy.getLabel() + translate(" cancel ready.")));
                                        if (table.ready == 1) {
                                            table.ready = 0;
                                        }
                                    } else if (action.equals("left")) {
                                        // On "left", with bit 1 of screenFlags set (the script's flags
                                        // from case 21), only a line is added. Otherwise bit 0x20
                                        // is cleared, ready is reset, and the first script screen
                                        // whose tableId is this table gets setState(3).
                                        if ((table.screenFlags & 1) > 0) {
                                            table.messages.addElement(new ChatMessage(-2, buddy.getLabel() + translate(" left.")));
                                        } else {
                                            if ((table.flags & 0x20) > 0) {
                                                table.flags -= 32;
                                            }
                                            table.ready = 0;
                                            for (int j = 0; j < screens.size(); j++) {
                                                ScriptScreen screen;
                                                if (((Screen) screens.elementAt(j)).type == 9 &&
                                                        (screen = (ScriptScreen) screens.elementAt(j)).tableId == table.id) {
                                                    screen.setState(3);
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (action.equals("finish")) {
                                        // On "finish", bit 0x20 is cleared only if set, so
                                        // subtracting 32 never changes other bits, and ready
                                        // returns to 0.
                                        if ((table.flags & 0x20) > 0) {
                                            table.flags -= 32;
                                        }
                                        table.ready = 0;
                                    }
                                    // As in case 25, only a table that is not selected is flagged
                                    // unread.
                                    if (currentIndex == k) {
                                        break;
                                    }
                                    table.unread = true;
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    // First member list of a table, built as in case 27. Element 3 becomes multiGameId,
                    // and the user's own join line is added only when it is 0.
                    case 40: {
                        int tableId = (Integer) args.elementAt(1);
                        Vector members = (Vector) args.elementAt(2);
                        int flag = (Integer) args.elementAt(3);
                        for (int k = 0; k < screens.size(); k++) {
                            Screen item;
                            LobbyScreen table;
                            if ((item = (Screen) screens.elementAt(k)).type == 12) {
                                if ((table = (LobbyScreen) item).id == tableId) {
                                    for (int j = 0; j < members.size(); j++) {
                                        Vector member;
                                        int buddyId = (Integer) (member = (Vector) members.elementAt(j)).elementAt(0);
                                        int handle = (Integer) member.elementAt(4);
                                        Hashtable attrs = new Hashtable<>();
                                        String nick = (String) member.elementAt(1);
                                        String name = (String) member.elementAt(2);
                                        attrs.put(new Integer(0), name);
                                        attrs.put(new Integer(7), nick);
                                        attrs.put(new Integer(100), new Integer(buddyId));
                                        attrs.put(new Integer(102), new Integer(handle));
                                        Buddy buddy = new Buddy(attrs);
                                        if (friendById(buddyId) == null) {
                                            buddy.online = false;
                                        }
                                        table.members.addElement(buddy);
                                    }
                                    if (flag != 0) {
                                        if (table.title.endsWith("Table")) {
                                            int cut = table.title.indexOf("Table");
                                            table.title.substring(0, cut - 1);
                                        }
                                    } else {
                                        table.messages.addElement(new ChatMessage(-2, userName + translate(" joined this chat room.")));
                                    }
                                    table.multiGameId = flag;
                                    table.loading = false;
                                }
                            }
                        }
                        break;
                    }
                    // Table chat line [kind, text]. The visibility rule matches case 26.
                    case 41: {
                        int tableId = (Integer) args.elementAt(1);
                        Vector entry = (Vector) args.elementAt(2);
                        for (int k = 0; k < screens.size(); k++) {
                            Screen item;
                            LobbyScreen table;
                            if ((item = (Screen) screens.elementAt(k)).type == 12) {
                                if ((table = (LobbyScreen) item).id == tableId) {
                                    ChatMessage msg = new ChatMessage(((Integer) entry.elementAt(0)).intValue(), (String) entry.elementAt(1));
                                    table.messages.addElement(msg);
                                    if (currentIndex == k) {
                                        break;
                                    }
                                    table.unread = true;
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    // Table search results as in case 35, but with GameItem rows of fields 0 to 8.
                    // Field 4 equal to 1 gives icon 45 and 0 gives icon 46.
                    case 42: {
                        Vector entries = (Vector) args.elementAt(2);
                        LobbyScreen table = new LobbyScreen(0, translate("Search"), 12, new Vector(), 46);
                        for (int idx = 0; idx < entries.size(); idx++) {
                            Vector entry;
                            int kind;
                            if ((kind = ((Integer) (entry = (Vector) entries.elementAt(idx)).elementAt(4)).intValue()) == 1) {
                                table.items.addElement(new GameItem((String) entry.elementAt(1), 45, 4018, 0, ((Integer) entry.elementAt(0)).intValue(), ((Integer) entry.elementAt(2)).intValue(), ((Integer) entry.elementAt(3)).intValue(), ((Integer) entry.elementAt(4)).intValue(), ((Integer) entry.elementAt(5)).intValue(), ((Integer) entry.elementAt(6)).intValue(), ((Integer) entry.elementAt(7)).intValue(), ((Integer) entry.elementAt(8)).intValue()));
                            } else if (kind == 0) {
                                table.items.addElement(new GameItem((String) entry.elementAt(1), 46, 4018, 0, ((Integer) entry.elementAt(0)).intValue(), ((Integer) entry.elementAt(2)).intValue(), ((Integer) entry.elementAt(3)).intValue(), ((Integer) entry.elementAt(4)).intValue(), ((Integer) entry.elementAt(5)).intValue(), ((Integer) entry.elementAt(6)).intValue(), ((Integer) entry.elementAt(7)).intValue(), ((Integer) entry.elementAt(8)).intValue()));
                            }
                        }
                        // A previous type 12 item with id 0 is replaced in place and selected.
                        // Otherwise the new item is appended and selected.
                        int found = 0;
                        for (int j = 0; j < screens.size(); j++) {
                            if (((Screen) screens.elementAt(j)).type == 12) {
                                if (((LobbyScreen) screens.elementAt(j)).id == 0) {
                                    screens.setElementAt(table, j);
                                    currentIndex = j;
                                    found = 1;
                                    break;
                                }
                            }
                        }
                        if (found == 0) {
                            screens.addElement(table);
                            currentIndex = screens.size() - 1;
                        }
                        if (statusMessage != null && statusMessage.indexOf("Search") != -1) {
                            statusMessage = null;
                            return;
                        }
                        break;
                    }
                    // Adds one table entry to the item at position element 1. For field 4 equal to
                    // 1, the scan runs backward to the last entry whose kind is not -1 and inserts
                    // directly after it, making that the index. If every entry has kind -1,
                    // nothing is inserted.
                    case 43: {
                        int itemIndex = (Integer) args.elementAt(1);
                        Vector info = (Vector) args.elementAt(2);
                        Screen item = (Screen) screens.elementAt(itemIndex);
                        int kind;
                        if ((kind = ((Integer) info.elementAt(4)).intValue()) == 1) {
                            for (int idx = item.items.size() - 1; idx >= 0; idx--) {
                                if (((GameItem) item.items.elementAt(idx)).kind != -1) {
                                    item.items.insertElementAt(new GameItem((String) info.elementAt(1), 45, 4018, 0, ((Integer) info.elementAt(0)).intValue(), ((Integer) info.elementAt(2)).intValue(), ((Integer) info.elementAt(3)).intValue(), ((Integer) info.elementAt(4)).intValue(), ((Integer) info.elementAt(5)).intValue(), ((Integer) info.elementAt(6)).intValue(), ((Integer) info.elementAt(7)).intValue(), ((Integer) info.elementAt(8)).intValue()), idx + 1);
                                    item.index = idx + 1;
                                    break;
                                }
                            }
                            commandId = 4018;
                        } else if (kind == 0) {
                            // Field 4 equal to 0 appends at the end and selects it. Both paths
                            // clear the status and busy.
                            item.items.addElement(new GameItem((String) info.elementAt(1), 46, 4018, 0, ((Integer) info.elementAt(0)).intValue(), ((Integer) info.elementAt(2)).intValue(), ((Integer) info.elementAt(3)).intValue(), ((Integer) info.elementAt(4)).intValue(), ((Integer) info.elementAt(5)).intValue(), ((Integer) info.elementAt(6)).intValue(), ((Integer) info.elementAt(7)).intValue(), ((Integer) info.elementAt(8)).intValue()));
                            item.index = item.items.size() - 1;
                        }
                        statusMessage = null;
                        busy = false;
                        return;
                    }
                    // A table was closed or entry refused. The table item is removed with a
                    // message for the reason: del, full, exist or more. For other reasons, element
                    // 3 is shown when present. currentIndex steps back only if it pointed at that
                    // item.
                    case 44: {
                        int tableId = (Integer) args.elementAt(1);
                        String reason = (String) args.elementAt(2);
                        for (int k = 0; k < screens.size(); k++) {
                            Screen item;
                            if ((item = (Screen) screens.elementAt(k)).type == 12) {
                                LobbyScreen table;
                                if ((table = (LobbyScreen) item).id == tableId) {
                                    screens.removeElementAt(k);
                                    if (reason.equals("del")) {
                                        statusMessage = translate("This game table has been deleted.");
                                    } else if (reason.equals("full")) {
                                        statusMessage = translate("The table is full.");
                                    } else if (reason.equals("exist")) {
                                        statusMessage = translate("You have entered this table in another place.");
                                    } else if (reason.equals("more")) {
                                        statusMessage = translate("You can only join one table at same time.");
                                    } else if (args.size() > 3) {
                                        statusMessage = (String) args.elementAt(3);
                                    }
                                    if (currentIndex == k) {
                                        currentIndex--;
                                    }
                                } else if (table.category == 1 && reason.equals("del")) {
                                    for (int j = 0; j < table.items.size(); j++) {
                                        if (((GameItem) table.items.elementAt(j)).roomId == tableId) {
                                            table.items.removeElementAt(j);
                                            if (table.index >= j) {
                                                table.index--;
                                            }
                                            j--;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Table search results in a shifted layout. The label joins fields 0 and 2
                    // with a space, the numbers come from fields 1 and 3 to 9, and field 5 equal
                    // to 0 or 1 decides inclusion; both get icon 46.
                    case 45: {
                        Vector entries = (Vector) args.elementAt(1);
                        LobbyScreen table = new LobbyScreen(0, translate("Search"), 12, new Vector(), 46);
                        for (int idx = 0; idx < entries.size(); idx++) {
                            Vector entry;
                            int kind;
                            if ((kind = ((Integer) (entry = (Vector) entries.elementAt(idx)).elementAt(5)).intValue()) == 1) {
                                table.items.addElement(new GameItem(entry.elementAt(0).toString() + " " + (String) entry.elementAt(2), 46, 4018, 0, ((Integer) entry.elementAt(1)).intValue(), ((Integer) entry.elementAt(3)).intValue(), ((Integer) entry.elementAt(4)).intValue(), ((Integer) entry.elementAt(5)).intValue(), ((Integer) entry.elementAt(6)).intValue(), ((Integer) entry.elementAt(7)).intValue(), ((Integer) entry.elementAt(8)).intValue(), ((Integer) entry.elementAt(9)).intValue()));
                            } else if (kind == 0) {
                                table.items.addElement(new GameItem(entry.elementAt(0).toString() + " " + (String) entry.elementAt(2), 46, 4018, 0, ((Integer) entry.elementAt(1)).intValue(), ((Integer) entry.elementAt(3)).intValue(), ((Integer) entry.elementAt(4)).intValue(), ((Integer) entry.elementAt(5)).intValue(), ((Integer) entry.elementAt(6)).intValue(), ((Integer) entry.elementAt(7)).intValue(), ((Integer) entry.elementAt(8)).intValue(), ((Integer) entry.elementAt(9)).intValue()));
                            }
                        }
                        int found = 0;
                        for (int j = 0; j < screens.size(); j++) {
                            if (((Screen) screens.elementAt(j)).type == 12) {
                                if (((LobbyScreen) screens.elementAt(j)).id == 0) {
                                    screens.setElementAt(table, j);
                                    currentIndex = j;
                                    found = 1;
                                    break;
                                }
                            }
                        }
                        if (found == 0) {
                            screens.addElement(table);
                            currentIndex = screens.size() - 1;
                        }
                        if (statusMessage != null && statusMessage.indexOf("Search") != -1) {
                            statusMessage = null;
                            return;
                        }
                        break;
                    }
                    // Incoming game request. Three values per request, fields 3, 2 and 4 of
                    // element 1, are queued in pendingRequest. The label is field 5 when present,
                    // gameName of field 4 when that is an Integer, and otherwise field 4 itself.
                    case 46: {
                        Vector info = (Vector) args.elementAt(1);
                        pendingRequest.addElement(info.elementAt(3));
                        pendingRequest.addElement(info.elementAt(2));
                        pendingRequest.addElement(info.elementAt(4));
                        String label;
                        if (info.size() > 5) {
                            label = (String) info.elementAt(5);
                        } else if (info.elementAt(4) instanceof Integer) {
                            label = gameName(((Integer) info.elementAt(4)).intValue());
                        } else {
                            label = (String) info.elementAt(4);
                        }
                        // A prompt is raised only when no other pendingAction waits. It names the
                        // value at queue position 1, which belongs to the oldest queued request,
                        // and sets pendingAction 1021. Later requests just queue behind it.
                        if (pendingRequest.size() > 0 && pendingAction == 0) {
                            pendingAction = 1021;
                            statusMessage = (String) pendingRequest.elementAt(1) + translate(" sent a ") + label + translate(" game request to you. Do you accept?");
                            return;
                        }
                        break;
                    }
                    // Invitation answer. Field 4 equal to 0 reports a decline naming field 2; any
                    // other answer changes nothing.
                    case 47: {
                        Vector info;
                        String name = (String) (info = (Vector) args.elementAt(1)).elementAt(2);
                        if (((Integer) info.elementAt(4)).intValue() == 0) {
                            statusMessage = name + translate(" has declined your invitation");
                            return;
                        }
                        break;
                    }
                    // Game icon bytes, by index up to the length of the gameIcons array that case
                    // 49 sized. Non-null entries are stored in gameIconData and decoded with
                    // Image.createImage. An index beyond the received Vector, or bytes that fail
                    // to decode, are skipped by the catch for that icon.
                    case 48: {
                        Vector icons = (Vector) args.elementAt(1);
                        int idx = 0;
                        while (idx < gameIcons.length) {
                            try {
                                if (icons.elementAt(idx) != null) {
                                    // When gameIconData is too short for idx, the bytes are
                                    // appended; otherwise they overwrite slot idx.
                                    if (gameIconData.size() - 1 < idx) {
                                        gameIconData.addElement((byte[]) icons.elementAt(idx));
                                    } else {
                                        gameIconData.setElementAt((byte[]) icons.elementAt(idx), idx);
                                    }
                                    gameIcons[idx] = Image.createImage((byte[]) icons.elementAt(idx), 0, ((byte[]) icons.elementAt(idx)).length);
                                }
                            } catch (Exception ex) {
                            }
                            idx++;
                        }
                        // Once any icon data is held, all of gameIconData is serialized and saved
                        // to the record store.
                        if (gameIconData.size() > 0) {
                            AppUtils.saveRecord("papayagameicons1", AppUtils.serialize(gameIconData));
                            return;
                        }
                        break;
                    }
                    // Game icon count; the size of the Vector in element 1 is the count. gameIcons
                    // is resized, cached bytes are loaded, and a reply with code 45 is built. It
                    // holds 0 for each index with an icon and index + 1 for each index still to
                    // fetch.
                    case 49: {
                        int count = ((Vector) args.elementAt(1)).size();
                        Vector reply = new Vector<>();
                        reply.addElement(new Integer(45));
                        gameIcons = new Image[count];
                        Vector stored = new Vector<>();
                        byte[] saved;
                        // If the record is absent or fails to deserialize, stored stays empty and
                        // every index is requested.
                        if (AppUtils.recordStoreExists("papayagameicons1") && (saved = AppUtils.loadRecord("papayagameicons1")) != null) {
                            try {
                                stored = (Vector) AppUtils.deserialize(saved);
                                for (int idx = 0; idx < stored.size(); idx++) {
                                    try {
                                        if (stored.elementAt(idx) != null) {
                                            gameIconData.addElement(stored.elementAt(idx));
                                            gameIcons[idx] = Image.createImage((byte[]) stored.elementAt(idx), 0, ((byte[]) stored.elementAt(idx)).length);
                                            reply.addElement(new Integer(0));
                                        } else if (AppUtils.resourceExists(String.valueOf(idx))) {
                                            gameIcons[idx] = MultiME.createImage("/g" + idx + ".png", "be");
                                            gameIconData.addElement(null);
                                            reply.addElement(new Integer(0));
                                        } else {
                                            gameIconData.addElement(null);
                                            gameIcons[idx] = defaultIcons[42];
                                            reply.addElement(new Integer(idx + 1));
                                        }
                                    } catch (Exception ex) {
                                        gameIcons[idx] = defaultIcons[42];
                                        gameIconData.addElement(null);
                                        reply.addElement(new Integer(idx + 1));
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                        // Indexes past the cache are all requested. Count 4 with a cache of
                        // [bytes, null with no resource, bytes] gives the reply [45, 0, 2, 0, 4].
                        if (stored.size() < count) {
                            for (int size = stored.size(); size < count; size++) {
                                reply.addElement(new Integer(size + 1));
                            }
                        }
                        // The reply goes out whenever anything follows the code, including the 0
                        // values, so it is sent even when every icon was found.
                        if (reply.size() > 1) {
                            transport.send(reply);
                            return;
                        }
                        break;
                    }
                    // Game lobby menu entries are inserted directly after menuAnchorEnd in server
                    // order, since pos grows with each insert. If menuAnchorEnd is not in the menu,
                    // indexOf gives -1 and the inserts start at position 0. lobbyItems keeps the
                    // raw rows.
                    case 50: {
                        int pos = menu.indexOf(menuAnchorEnd) + 1;
                        lobbyItems = (Vector) args.elementAt(1);
                        for (int j = 0; j < lobbyItems.size(); j++) {
                            Vector row = (Vector) lobbyItems.elementAt(j);
                            // The icon is 1000 + field - 1. Link rows (field 0 equal to -2, code
                            // 4012) use field 2 and also carry field 3; other rows (code 4011) use
                            // field 8. Field 8 equal to 3 gives icon 1002.
                            if (((Integer) row.elementAt(0)).intValue() == -2) {
                                menu.insertElementAt(new MenuEntry((String) row.elementAt(1), 1000 + ((Integer) row.elementAt(2)).intValue() - 1, 4012, 1, (String) row.elementAt(3)), pos++);
                            } else {
                                menu.insertElementAt(new MenuEntry((String) row.elementAt(1), 1000 + ((Integer) row.elementAt(8)).intValue() - 1, 4011, 1), pos++);
                            }
                        }
                        break;
                    }
                    // Table entry reply. Element 1 is a mode. Fields 0, 1, 3, 4 and 5 of element 2
                    // give the table id, name, parent id, state and perms. Only state 1 with perms
                    // bit 1 set leads to entry.
                    case 51: {
                        int mode = (Integer) args.elementAt(1);
                        Vector info;
                        int tableId = (Integer) (info = (Vector) args.elementAt(2)).elementAt(0);
                        String name = info.elementAt(1).toString();
                        int state = (Integer) info.elementAt(4);
                        int perms = (Integer) info.elementAt(5);
                        int parentId = (Integer) info.elementAt(3);
                        int iconId = 0;
                        if (state == 1) {
                            if ((perms & 1) > 0) {
                                // An already open table with this id is just selected.
                                int found = 0;
                                for (int k = 0; k < screens.size(); k++) {
                                    Screen item;
                                    if ((item = (Screen) screens.elementAt(k)).type == 12) {
                                        if (((LobbyScreen) item).id == tableId) {
                                            found = 1;
                                            currentIndex = k;
                                            break;
                                        }
                                    }
                                }
                                // Otherwise a request with code 65 and the table id is sent, and a
                                // new LobbyScreen is added, selected and marked loading. Its icon
                                // comes from the open table whose id equals the parent id, or
                                // stays 0 when none is open.
                                if (found == 0) {
                                    Vector request = new Vector<>();
                                    request.addElement(new Integer(65));
                                    request.addElement(new Integer(tableId));
                                    transport.send(request);
                                    Vector members = new Vector<>();
                                    Vector entries = new Vector<>();
                                    for (int k = 0; k < screens.size(); k++) {
                                        Screen item;
                                        LobbyScreen table;
                                        if ((item = (Screen) screens.elementAt(k)).type == 12) {
                                            if ((table = (LobbyScreen) item).id == parentId) {
                                                iconId = table.iconId;
                                            }
                                        }
                                    }
                                    LobbyScreen table;
                                    if (state == 1) {
                                        table = new LobbyScreen(tableId, name, 12, members, entries, iconId);
                                        screens.addElement(table);
                                        // Mode 0 gets the waiting-for-a-partner welcome line; any
                                        // other mode gets the room wording.
                                        if (mode == 0) {
                                            table.messages.addElement(new ChatMessage(-2, userName + translate(" joined this game table, The game will start automatically when another user joins the table. You can play a single game while you are waiting.")));
                                        } else {
                                            table.messages.addElement(new ChatMessage(-2, userName + translate(" joined this game room.")));
                                        }
                                        currentIndex = screens.size() - 1;
                                    } else {
                                        table = new LobbyScreen(tableId, name, 12, entries, iconId);
                                        screens.setElementAt(table, currentIndex);
                                    }
                                    table.loading = true;
                                }
                            } else {
                                statusMessage = translate("Not allowed to enter this room.");
                                busy = false;
                                return;
                            }
                        }
                        // Otherwise the status and busy are cleared when the command finishes.
                        statusMessage = null;
                        busy = false;
                        return;
                    }
                    // No table is free: the status says so and busy is cleared.
                    case 52:
                        statusMessage = translate("No available table");
                        busy = false;
                        return;
                    // Multi-player score. The script screen with this id is replaced by a Score
                    // link built from host, path, sessionId, the score, the screen's groupId
                    // and its id. A request with code 36 and the screen id is sent.
                    case 53: {
                        int screenId = (Integer) args.elementAt(1);
                        int score = (Integer) args.elementAt(2);
                        for (int idx = 0; idx < screens.size(); idx++) {
                            ScriptScreen screen;
                            if (((Screen) screens.elementAt(idx)).type == 9) {
                                if ((screen = (ScriptScreen) screens.elementAt(idx)).id == screenId) {
                                    if (args.size() > 3) {
                                        screens.setElementAt(new Link(translate("Score"), 50, "http://" + host + path + "/p/multipleboard?sid=" + sessionId + "&score=" + score + "&gid=" + screen.groupId + "&roomid=" + screen.id + "&all=0"), idx);
                                    }
                                    Vector request = new Vector();
                                    request.addElement(new Integer(36));
                                    request.addElement(new Integer(screenId));
                                    transport.send(request);
                                    screens.setElementAt(new Link(translate("Score"), 50, "http://" + host + path + "/p/multipleboard?sid=" + sessionId + "&score=" + score + "&gid=" + screen.groupId + "&roomid=" + screen.id + "&all=1"), idx);
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    // Vote-to-kick line in every room with this id. Field 1 is the voter, field 4
                    // the target and field 5 the seconds left.
                    case 54: {
                        Vector info;
                        int roomId = (Integer) (info = (Vector) args.elementAt(1)).elementAt(0);
                        String voter = (String) info.elementAt(1);
                        String target = (String) info.elementAt(4);
                        int seconds = (Integer) info.elementAt(5);
                        for (int k = 0; k < screens.size(); k++) {
                            Screen item;
                            RoomScreen chat;
                            if ((item = (Screen) screens.elementAt(k)).type == 10) {
                                if ((chat = (RoomScreen) item).id == roomId) {
                                    chat.messages.addElement(new ChatMessage(-2, voter + translate(" vote to kick ") + target + translate(". You have ") + seconds + translate(" seconds to vote")));
                                }
                            }
                        }
                        break;
                    }
                    // Sets kind on the script screen with this id; other screens are untouched.
                    case 55: {
                        int screenId = (Integer) args.elementAt(1);
                        for (int idx = 0; idx < screens.size(); idx++) {
                            ScriptScreen screen;
                            if (((Screen) screens.elementAt(idx)).type == 9) {
                                if ((screen = (ScriptScreen) screens.elementAt(idx)).id == screenId) {
                                    screen.kind = (Integer) args.elementAt(2);
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    // Kick result in every room with this id: 1 reports the kick, 0 a failure, and
                    // any other value adds nothing.
                    case 56: {
                        Vector info;
                        int roomId = (Integer) (info = (Vector) args.elementAt(1)).elementAt(0);
                        String target = info.elementAt(1).toString();
                        int result = (Integer) info.elementAt(2);
                        for (int k = 0; k < screens.size(); k++) {
                            Screen item;
                            RoomScreen chat;
                            if ((item = (Screen) screens.elementAt(k)).type == 10) {
                                if ((chat = (RoomScreen) item).id == roomId) {
                                    if (result == 1) {
                                        chat.messages.addElement(new ChatMessage(-2, target + translate(" were kicked out.")));
                                    } else if (result == 0) {
                                        chat.messages.addElement(new ChatMessage(-2, translate("Kick ") + target + translate(" failed.")));
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Nickname reply to the code 50 request from case 3. It is cached under the
                    // id, and the open conversation's title and row slots 1 and 3 are updated.
                    case 57: {
                        int id = (Integer) args.elementAt(1);
                        String text = (String) args.elementAt(2);
                        nicknames.put(new Integer(id), text);
                        Screen item;
                        if ((item = chatByUid(id)) != null) {
                            item.title = text;
                            item.params.setElementAt(text, 1);
                            item.params.setElementAt(text, 3);
                            return;
                        }
                        break;
                    }
                    // Adds a kind -2 line to the conversation for the id in element 1.
                    case 58: {
                        Screen item;
                        if ((item = chatByUid(((Integer) args.elementAt(1)).intValue())) != null) {
                            item.items.addElement(new ChatMessage(-2, (String) args.elementAt(2)));
                            return;
                        }
                        break;
                    }
                    // Kicked from a room. Every room item with this id is removed, and
                    // currentIndex steps back when it pointed at or after the removed item.
                    case 59: {
                        int roomId = (Integer) args.elementAt(1);
                        statusMessage = translate("You have been kicked out and can not join in at this time");
                        for (int k = 0; k < screens.size(); k++) {
                            Screen item;
                            if ((item = (Screen) screens.elementAt(k)).type == 10) {
                                if (((RoomScreen) item).id == roomId) {
                                    screens.removeElementAt(k);
                                    if (currentIndex >= k) {
                                        currentIndex--;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Only sets commandId; the screen change happens outside this method.
                    case 60:
                        commandId = 3052;
                        return;
                    // Fills pendingLogin.value. Element 2, when present, becomes the status only
                    // if no status is showing.
                    case 62: {
                        pendingLogin.value = (String) args.elementAt(1);
                        if (statusMessage == null && args.size() > 2) {
                            statusMessage = (String) args.elementAt(2);
                            return;
                        }
                        break;
                    }
                    case 63:
                        commandId = 1059;
                        return;
                    // Adds delta to the screen's timeOffset; a negative delta moves it back.
                    case 64: {
                        int screenId = (Integer) args.elementAt(1);
                        int delta = (Integer) args.elementAt(2);
                        for (int idx = 0; idx < screens.size(); idx++) {
                            ScriptScreen screen;
                            if (((Screen) screens.elementAt(idx)).type == 9) {
                                if ((screen = (ScriptScreen) screens.elementAt(idx)).id == screenId) {
                                    screen.timeOffset += delta;
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    // Single-player score. The script screen becomes a Score link with the
                    // session, game id and score.
                    case 65: {
                        int screenId = (Integer) args.elementAt(1);
                        int gameId = (Integer) args.elementAt(3);
                        int score = (Integer) args.elementAt(2);
                        for (int idx = 0; idx < screens.size(); idx++) {
                            if (((Screen) screens.elementAt(idx)).type == 9) {
                                if (((ScriptScreen) screens.elementAt(idx)).id == screenId) {
                                    screens.setElementAt(new Link("Score", 50, "http://" + host + path + "/p/singleboard?sid=" + sessionId + "&gid=" + gameId + "&score=" + score), idx);
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    // Emoticon count, handled like case 49 but with request code 59. Each cached
                    // image gives -1 and each index to fetch gives the plain index. Count 3 with a
                    // cache of [bytes] gives [59, -1, 1, 2].
                    case 66: {
                        int count = (Integer) args.elementAt(1);
                        Vector reply = new Vector<>();
                        reply.addElement(new Integer(59));
                        EmoticonPicker.smileyImages = new Image[count];
                        Vector stored = new Vector<>();
                        byte[] saved;
                        if (AppUtils.recordStoreExists("papayaemoticons") && (saved = AppUtils.loadRecord("papayaemoticons")) != null) {
                            try {
                                stored = (Vector) AppUtils.deserialize(saved);
                                for (int idx = 0; idx < stored.size(); idx++) {
                                    try {
                                        if (stored.elementAt(idx) != null) {
                                            emoticonData.addElement(stored.elementAt(idx));
                                            EmoticonPicker.smileyImages[idx] = Image.createImage((byte[]) stored.elementAt(idx), 0, ((byte[]) stored.elementAt(idx)).length);
                                            reply.addElement(new Integer(-1));
                                        } else {
                                            emoticonData.addElement(null);
                                            EmoticonPicker.smileyImages[idx] = null;
                                            reply.addElement(new Integer(idx));
                                        }
                                    } catch (Exception ex) {
                                        EmoticonPicker.smileyImages[idx] = null;
                                        emoticonData.addElement(null);
                                        reply.addElement(new Integer(idx));
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                        if (stored.size() < count) {
                            for (int size = stored.size(); size < count; size++) {
                                reply.addElement(new Integer(size));
                            }
                        }
                        if (reply.size() > 1) {
                            transport.send(reply);
                            return;
                        }
                        break;
                    }
                    // Emoticon bytes, stored and decoded like case 48 up to the length of
                    // EmoticonPicker.smileyImages. The whole emoticonData list is then saved.
                    case 67: {
                        Vector icons = (Vector) args.elementAt(1);
                        for (int idx = 0; idx < EmoticonPicker.smileyImages.length; idx++) {
                            try {
                                if (icons.elementAt(idx) != null) {
                                    if (emoticonData.size() - 1 < idx) {
                                        emoticonData.addElement((byte[]) icons.elementAt(idx));
                                    } else {
                                        emoticonData.setElementAt((byte[]) icons.elementAt(idx), idx);
                                    }
                                    EmoticonPicker.smileyImages[idx] = Image.createImage((byte[]) icons.elementAt(idx), 0, ((byte[]) icons.elementAt(idx)).length);
                                }
                            } catch (Exception ex) {
                            }
                        }
                        if (emoticonData.size() > 0) {
                            AppUtils.saveRecord("papayaemoticons", AppUtils.serialize(emoticonData));
                            return;
                        }
                        break;
                    }
                    // One new entry for an open room. Both kinds get icon 46 and become the room's
                    // index, with optional mode and password as in case 33. Processing ends after the
                    // first matching room on either path.
                    case 68: {
                        int roomId = (Integer) args.elementAt(1);
                        Vector info = (Vector) args.elementAt(2);
                        for (int k = 0; k < screens.size(); k++) {
                            Screen item;
                            if ((item = (Screen) screens.elementAt(k)).type == 10) {
                                if (((RoomScreen) item).id == roomId) {
                                    int kind;
                                    RoomEntry attr;
                                    if ((kind = ((Integer) info.elementAt(4)).intValue()) == 1) {
                                        item.items.addElement(attr = new RoomEntry((String) info.elementAt(1), 46, 2018, 0, ((Integer) info.elementAt(0)).intValue(), ((Integer) info.elementAt(2)).intValue(), ((Integer) info.elementAt(3)).intValue(), ((Integer) info.elementAt(4)).intValue(), ((Integer) info.elementAt(5)).intValue(), ((Integer) info.elementAt(6)).intValue()));
                                        item.index = item.items.size() - 1;
                                    } else {
                                        item.items.addElement(attr = new RoomEntry((String) info.elementAt(1), 46, 2018, 0, ((Integer) info.elementAt(0)).intValue(), ((Integer) info.elementAt(2)).intValue(), ((Integer) info.elementAt(3)).intValue(), ((Integer) info.elementAt(4)).intValue(), ((Integer) info.elementAt(5)).intValue(), ((Integer) info.elementAt(6)).intValue()));
                                        item.index = item.items.size() - 1;
                                    }
                                    if (info.size() > 7) {
                                        attr.mode = (Integer) info.elementAt(7);
                                    }
                                    if (info.size() > 8 && info.elementAt(8) != null) {
                                        attr.password = (String) info.elementAt(8);
                                        return;
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    // A room entry with field 4 equal to 1. If a room with its roomId is already
                    // open, that room is selected. Otherwise the entry goes to enterRoom. Other
                    // kinds are ignored.
                    case 70: {
                        Vector info;
                        int kind;
                        if ((kind = ((Integer) (info = (Vector) args.elementAt(1)).elementAt(4)).intValue()) == 1) {
                            int found = 0;
                            RoomEntry attr = new RoomEntry((String) info.elementAt(1), 46, 2018, 0, ((Integer) info.elementAt(0)).intValue(), ((Integer) info.elementAt(2)).intValue(), ((Integer) info.elementAt(3)).intValue(), ((Integer) info.elementAt(4)).intValue(), ((Integer) info.elementAt(5)).intValue(), ((Integer) info.elementAt(6)).intValue());
                            if (info.size() > 7) {
                                attr.mode = (Integer) info.elementAt(7);
                            }
                            if (info.size() > 8 && info.elementAt(8) != null) {
                                attr.password = (String) info.elementAt(8);
                            }
                            for (int j = 0; j < screens.size(); j++) {
                                Screen item;
                                if ((item = (Screen) screens.elementAt(j)).type == 10) {
                                    if (((RoomScreen) item).id == attr.roomId) {
                                        found = 1;
                                        currentIndex = j;
                                        break;
                                    }
                                }
                            }
                            if (found == 0) {
                                enterRoom(attr);
                            }
                            return;
                        }
                        break;
                    }
                    // Photo upload outcome. Type 6 links are matched by key.hashCode() equal to
                    // element 2. Mode 1 replaces a matching link with a link to the user's photo
                    // page. Element 3 becomes the status for every match.
                    case 71: {
                        int mode = (Integer) args.elementAt(1);
                        int hash = (Integer) args.elementAt(2);
                        for (int idx = 0; idx < screens.size(); idx++) {
                            Link link;
                            if (((Screen) screens.elementAt(idx)).type == 6) {
                                if ((link = (Link) screens.elementAt(idx)).key != null) {
                                    if (link.key.hashCode() == hash) {
                                        if (mode == 1) {
                                            screens.setElementAt(new Link(link.title, link.iconId, "http://" + host + path + "/p/myphoto?sid=" + sessionId), idx);
                                        }
                                        statusMessage = (String) args.elementAt(3);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Friends set to state 3, handled like case 28.
                    case 72:
                        for (int idx = 1; idx < args.size(); idx++) {
                            Buddy buddy;
                            if ((buddy = friendById(((Integer) args.elementAt(idx)).intValue())) != null) {
                                if (buddy.state == 0) {
                                    int pos;
                                    for (pos = pinnedBuddies.size(); pos < activeBuddies.size() && activeBuddies.elementAt(pos) != buddy; pos++) {
                                    }
                                    activeBuddies.removeElementAt(pos);
                                    buddy.setState(3);
                                    placeActive(buddy, sortOrder);
                                } else {
                                    buddy.setState(3);
                                }
                            }
                        }
                        break;
                    // Appends and selects a link for mailing a picture, built from host, path,
                    // the session and the picture URL in element 1.
                    case 73: {
                        String pictureUrl = (String) args.elementAt(1);
                        screens.addElement(new Link(translate("Send photo via mail"), 35, "http://" + host + path + "/p/addreceipts?sid=" + sessionId + "&picurl=" + pictureUrl));
                        currentIndex = screens.size() - 1;
                        return;
                    }
                    // Starts a game. The "Starting game..." status is shown and a request with
                    // code 56, a null second field and the game id is sent. Case 21 clears that
                    // status when the screen opens.
                    case 74: {
                        int gameId = (Integer) args.elementAt(1);
                        statusMessage = translate("Starting game...");
                        Vector request = new Vector<>();
                        request.addElement(new Integer(56));
                        request.addElement(null);
                        request.addElement(new Integer(gameId));
                        transport.send(request);
                        return;
                    }
                    // Saves received image bytes through a new FileChooser, under a name made from
                    // the current time in milliseconds: getTime() of 123456 gives "123456.jpg".
                    // commandId becomes 3 and a success message is shown.
                    case 75: {
                        byte[] bytes = (byte[]) args.elementAt(1);
                        Date now = new Date();
                        String name = now.getTime() + ".jpg";
                        commandId = 3;
                        fileChooser = new FileChooser(3);
                        fileChooser.chooseFile(bytes, name);
                        statusMessage = translate("Saved successfully!");
                        return;
                    }
                    // If a script screen with this id is open, the user is told the game has
                    // already started. Otherwise the first table with this id gets a code 35
                    // request with its id, is removed, and currentIndex steps back by one.
                    case 76: {
                        int found = 0;
                        int tableId = (Integer) args.elementAt(1);
                        for (int j = 0; j < screens.size(); j++) {
                            Screen item;
                            if ((item = (Screen) screens.elementAt(j)).type == 9) {
                                if (((ScriptScreen) item).id == tableId) {
                                    found = 1;
                                    statusMessage = translate("You didn't leave the game in time. The game has already started.");
                                    break;
                                }
                            }
                        }
                        if (found == 0) {
                            for (int j = 0; j < screens.size(); j++) {
                                Screen item;
                                LobbyScreen table;
                                if ((item = (Screen) screens.elementAt(j)).type == 12) {
                                    if ((table = (LobbyScreen) item).id == tableId) {
                                        Vector request = new Vector<>();
                                        request.addElement(new Integer(35));
                                        request.addElement(new Integer(table.id));
                                        transport.send(request);
                                        screens.removeElementAt(j);
                                        currentIndex--;
                                        return;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Table list page. Header fields are as in case 38. A "Create new table" entry
                    // comes first, then link and table rows as in case 38.
                    case 77: {
                        int tableId = (Integer) args.elementAt(1);
                        Vector entries = (Vector) args.elementAt(2);
                        for (int idx = 0; idx < screens.size(); idx++) {
                            Screen item;
                            if ((item = (Screen) screens.elementAt(idx)).type == 12) {
                                LobbyScreen table;
                                if ((table = (LobbyScreen) item).id == tableId) {
                                    Vector header = (Vector) entries.elementAt(0);
                                    table.flags = (Integer) header.elementAt(5);
                                    table.maxLength = (Integer) header.elementAt(3);
                                    table.title = (String) header.elementAt(1);
                                    table.parentId = (Integer) header.elementAt(6);
                                    table.singleGameId = (Integer) header.elementAt(7);
                                    table.multiGameId = (Integer) header.elementAt(8);
                                    table.items.addElement(new GameItem(translate("Create new table"), -1, 2045, 0, true));
                                    for (int j = 1; j < entries.size(); j++) {
                                        Vector entry = (Vector) entries.elementAt(j);
                                        if (((Integer) entry.elementAt(0)).intValue() == -2) {
                                            table.items.addElement(new GameItem((String) entry.elementAt(1), 42, 4013, 0, true, (String) entry.elementAt(3), ((Integer) entry.elementAt(2)).intValue()));
                                        } else {
                                            int rowKind;
                                            if ((rowKind = ((Integer) entry.elementAt(4)).intValue()) == 1) {
                                                table.items.addElement(new GameItem((String) entry.elementAt(1), 42, 4018, 0, ((Integer) entry.elementAt(0)).intValue(), ((Integer) entry.elementAt(2)).intValue(), ((Integer) entry.elementAt(3)).intValue(), ((Integer) entry.elementAt(4)).intValue(), ((Integer) entry.elementAt(5)).intValue(), ((Integer) entry.elementAt(6)).intValue(), ((Integer) entry.elementAt(7)).intValue(), ((Integer) entry.elementAt(8)).intValue()));
                                            } else if (rowKind == 0) {
                                                table.items.addElement(new GameItem((String) entry.elementAt(1), 42, 4018, 0, ((Integer) entry.elementAt(0)).intValue(), ((Integer) entry.elementAt(2)).intValue(), ((Integer) entry.elementAt(3)).intValue(), ((Integer) entry.elementAt(4)).intValue(), ((Integer) entry.elementAt(5)).intValue(), ((Integer) entry.elementAt(6)).intValue(), ((Integer) entry.elementAt(7)).intValue(), ((Integer) entry.elementAt(8)).intValue()));
                                            }
                                        }
                                    }
                                    table.loading = false;
                                }
                            }
                        }
                        break;
                    }
                    // A player joined a script game. strings and texts are replaced from elements
                    // 3 and 4 before the script function "join" is called with element 2, so the
                    // function sees the new arrays.
                    case 78: {
                        int screenId = (Integer) args.elementAt(1);
                        for (int idx = 0; idx < screens.size(); idx++) {
                            ScriptScreen screen;
                            if (((Screen) screens.elementAt(idx)).type == 9) {
                                if ((screen = (ScriptScreen) screens.elementAt(idx)).id == screenId) {
                                    screen.strings = (String[]) args.elementAt(3);
                                    screen.texts = (String[]) args.elementAt(4);
                                    screen.callFunction("join", new Object[]{args.elementAt(2)});
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    // Stores element 2 as pendingCall on the matching script screen.
                    case 79: {
                        int screenId = (Integer) args.elementAt(1);
                        int value = (Integer) args.elementAt(2);
                        for (int idx = 0; idx < screens.size(); idx++) {
                            ScriptScreen screen;
                            if (((Screen) screens.elementAt(idx)).type == 9) {
                                if ((screen = (ScriptScreen) screens.elementAt(idx)).id == screenId) {
                                    screen.pendingCall = value;
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    // A player left a script game. The arrays are replaced first, then the script
                    // function "leave" is called with element 2, as in case 78.
                    case 81: {
                        int screenId = (Integer) args.elementAt(1);
                        for (int idx = 0; idx < screens.size(); idx++) {
                            ScriptScreen screen;
                            if (((Screen) screens.elementAt(idx)).type == 9) {
                                if ((screen = (ScriptScreen) screens.elementAt(idx)).id == screenId) {
                                    screen.strings = (String[]) args.elementAt(3);
                                    screen.texts = (String[]) args.elementAt(4);
                                    screen.callFunction("leave", new Object[]{args.elementAt(2)});
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    // Clears busy only.
                    case 82:
                        busy = false;
                        return;
                    case 85:
                        statusMessage = translate("The password has been sent to your email.");
                        return;
                    // prepareSync runs before the sync link is appended and selected.
                    case 86:
                        prepareSync();
                        screens.addElement(new Link(translate("Sync and recommendation"), 27, "http://" + host + path + "/p/syncandrecmd?sid=" + sessionId));
                        currentIndex = screens.size() - 1;
                        return;
                    // Rebuilds roomList from rows of five fields. The RoomEntry receives field 4
                    // before field 3, with -1 and 1 fixed in between.
                    case 90: {
                        roomList.removeAllElements();
                        Vector list = (Vector) args.elementAt(1);
                        for (int idx = 0; idx < list.size(); idx++) {
                            Vector row = (Vector) list.elementAt(idx);
                            roomList.addElement(new RoomEntry((String) row.elementAt(1), 46, 2018, 0, ((Integer) row.elementAt(0)).intValue(), ((Integer) row.elementAt(2)).intValue(), -1, 1, ((Integer) row.elementAt(4)).intValue(), ((Integer) row.elementAt(3)).intValue()));
                        }
                        break;
                    }
                    // Room user counts as (room id, count) pairs from element 1. [91, 4, 12, 9, 3]
                    // sets room 4 to 12 and room 9 to 3. Ids not in roomList are ignored.
                    case 91: {
                        for (int idx = 1; idx < args.size(); idx += 2) {
                            for (int j = 0; j < roomList.size(); j++) {
                                RoomEntry attr;
                                if ((attr = (RoomEntry) roomList.elementAt(j)).roomId == ((Integer) args.elementAt(idx)).intValue()) {
                                    attr.size = (Integer) args.elementAt(idx + 1);
                                    break;
                                }
                            }
                        }
                        // The room item with id -1 then gets every roomList entry appended, and
                        // loading is cleared.
                        for (int idx = 0; idx < screens.size(); idx++) {
                            Screen item;
                            RoomScreen chat;
                            if ((item = (Screen) screens.elementAt(idx)).type == 10) {
                                if ((chat = (RoomScreen) item).id == -1) {
                                    for (int j = 0; j < roomList.size(); j++) {
                                        chat.items.addElement(roomList.elementAt(j));
                                    }
                                    chat.loading = false;
                                    return;
                                }
                            }
                        }
                        break;
                    }
                    // Notes are queued as pairs in ruleQueue. The status shows element 2, the
                    // second value of the first pair, and nextAction is set to 6030.
                    case 92:
                        for (int idx = 1; idx < args.size(); idx += 2) {
                            ruleQueue.addElement(args.elementAt(idx));
                            ruleQueue.addElement(args.elementAt(idx + 1));
                        }
                        statusMessage = (String) args.elementAt(2);
                        nextAction = 6030;
                        return;
                    // Stores a URL and a message and sets pendingAction 99.
                    case 97:
                        sessionUrl = (String) args.elementAt(1);
                        statusMessage = (String) args.elementAt(2);
                        pendingAction = 99;
                        return;
                    // Shows the text, then blocks the calling thread for 5 seconds before setting
                    // commandId 9999. An interrupt only shortens the wait.
                    case 98:
                        statusMessage = (String) args.elementAt(1);
                        repaint();
                        serviceRepaints();
                        try {
                            Thread.sleep(5000L);
                        } catch (Exception ex) {
                        }
                        commandId = 9999;
                        return;
                    // Hands the URL to MIDlet.platformRequest and ignores
                    // ConnectionNotFoundException, then waits 5 seconds as in case 98 and sets
                    // commandId 9999.
                    case 99: {
                        String url = (String) args.elementAt(1);
                        statusMessage = (String) args.elementAt(2);
                        repaint();
                        serviceRepaints();
                        try {
                            App.midlet.platformRequest(url);
                        } catch (ConnectionNotFoundException ex) {
                        }
                        try {
                            Thread.sleep(5000L);
                        } catch (Exception ex) {
                        }
                        commandId = 9999;
                        return;
                    }
                    // Result of sending an activation code to pendingPhone, which is cleared
                    // afterward along with busy. Codes other than 0, 1 and 2 leave the status
                    // unchanged.
                    case 100: {
                        int result;
                        if ((result = ((Integer) args.elementAt(1)).intValue()) == 0) {
                            statusMessage = translate("Activation code has been sent to") + " \"" + pendingPhone + "\"";
                        } else if (result == 1) {
                            statusMessage = translate("You cannot send more activation code");
                        } else if (result == 2) {
                            statusMessage = translate("This phone number is already papaya member,you cannot change to this number");
                        }
                        pendingPhone = null;
                        busy = false;
                        return;
                    }
                    // Registration or reset result. 0 calls finishSignIn and leaves busy as it
                    // was. 5 replaces item 1 with the local activation page link. 6 shows the
                    // server's text. Other codes show fixed messages, and all non-zero codes clear
                    // busy.
                    case 101: {
                        int result;
                        if ((result = ((Integer) args.elementAt(1)).intValue()) == 0) {
                            finishSignIn();
                            return;
                        }
                        if (result == 1) {
                            statusMessage = translate("Activation code doesn't match.");
                        } else if (result == 2) {
                            statusMessage = translate("You reset a phonenumber that doesn't exist.");
                        } else if (result == 3) {
                            statusMessage = translate("Full name is too long. Length of full name must be less than 20.");
                        } else if (result == 4) {
                            statusMessage = translate("Full name can only contain English letters.");
                        } else if (result == 5) {
                            screens.setElementAt(new Link(translate("Welcome"), 22, "local:///actcode.htm"), 1);
                        } else if (result == 6) {
                            statusMessage = (String) args.elementAt(2);
                        } else {
                            statusMessage = translate("Registration/reset failed");
                        }
                        busy = false;
                        return;
                    }
                    // Phone number change result. 0 calls finishSignIn with busy left as it was;
                    // other codes set a message and clear busy.
                    case 102: {
                        int result;
                        if ((result = ((Integer) args.elementAt(1)).intValue()) == 0) {
                            finishSignIn();
                            return;
                        }
                        if (result == 1) {
                            statusMessage = translate("Activation code doesn't match");
                        } else if (result == 2) {
                            statusMessage = translate("Old phone/password can't login");
                        } else if (result == 3) {
                            statusMessage = translate("New phonenumber exists");
                        } else {
                            statusMessage = translate("Change phonenumber failed");
                        }
                        busy = false;
                        return;
                    }
                    // Unlike cases 101 and 102, busy is cleared here even after finishSignIn, and
                    // codes above 6 leave the status unchanged.
                    case 104: {
                        int result;
                        if ((result = ((Integer) args.elementAt(1)).intValue()) == 0) {
                            finishSignIn();
                        } else if (result == 1) {
                            statusMessage = translate("The email has existed.");
                        } else if (result == 2) {
                            statusMessage = translate("Name should unique.");
                        } else if (result == 3) {
                            statusMessage = translate("The first name or the last name is too long. Length of both must be less than 10.");
                        } else if (result == 4) {
                            statusMessage = translate("Full name can only contain English letters.");
                        } else if (result == 5) {
                            statusMessage = translate("Registration/reset failed");
                        } else if (result == 6) {
                            statusMessage = translate("Name contains inappropriate words");
                        }
                        busy = false;
                        return;
                    }
                    // Only calls openHome.
                    case 200:
                        openHome();
                        return;
                    // Redirect. host is replaced, the old connection is closed with any error
                    // ignored, and the session is cleared before finishSignIn is called with the
                    // new host already in place.
                    case 201:
                        host = (String) args.elementAt(1);
                        try {
                            transport.close();
                        } catch (Exception ex) {
                        }
                        clearSession();
                        finishSignIn();
                        return;
                    // Group list. loading is set first. For each row whose field 1 matches no
                    // known group, a Group is added and its members are requested with code 305,
                    // field 0 and 0.
                    case 300:
                        groupsLoaded = true;
                        for (int idx = 1; idx < args.size(); idx++) {
                            Vector row = (Vector) args.elementAt(idx);
                            if (groupById(((Integer) row.elementAt(1)).intValue()) == null) {
                                // A new Group gets icon 45, name field 3, id field 1, fields 7, 4,
                                // 5 and 0, and code 2070, which handleCommand case 2070 runs to
                                // open it. The known-group check here uses field 1, while the
                                // member request sends field 0.
                                groups.addElement(new Group(45, (String) row.elementAt(3), 1, ((Integer) row.elementAt(1)).intValue(), ((Integer) row.elementAt(7)).intValue(), ((Integer) row.elementAt(4)).intValue(), ((Integer) row.elementAt(5)).intValue(), ((Integer) row.elementAt(0)).intValue(), 2070));
                                Vector request = new Vector<>();
                                request.addElement(new Integer(305));
                                request.addElement(row.elementAt(0));
                                request.addElement(new Integer(0));
                                transport.send(request);
                            }
                        }
                        break;
                    // Member list of a group, one row per element from 2: [id, nick, count, pinned
                    // flag]. Each row becomes a Buddy with keys 0 and 100, shown offline when not
                    // a friend.
                    case 305: {
                        int groupId = (Integer) args.elementAt(1);
                        Group group;
                        if ((group = groupById(groupId)) != null) {
                            for (int idx = 2; idx < args.size(); idx++) {
                                Vector row;
                                int buddyId = (Integer) (row = (Vector) args.elementAt(idx)).elementAt(0);
                                Hashtable attrs = new Hashtable<>();
                                String nick = (String) row.elementAt(1);
                                attrs.put(new Integer(0), nick);
                                attrs.put(new Integer(100), new Integer(buddyId));
                                Buddy buddy = new Buddy(attrs);
                                if (friendById(buddyId) == null) {
                                    buddy.online = false;
                                }
                                // State is 1 when the count field is above 0 and 0 otherwise; a
                                // pinned flag of 1 sets pinned.
                                buddy.state = ((Integer) row.elementAt(2)).intValue() > 0 ? 1 : 0;
                                if (((Integer) row.elementAt(3)).intValue() == 1) {
                                    buddy.pinned = true;
                                }
                                int pos;
                                // A member that AppUtils.indexInVector finds is replaced in place;
                                // others are appended, so repeated lists do not duplicate members.
                                if ((pos = AppUtils.indexInVector(buddy, group.members)) != -1) {
                                    group.members.setElementAt(buddy, pos);
                                } else {
                                    group.members.addElement(buddy);
                                }
                            }
                            // An open group chat (type 14) is then given group.members, so it
                            // shows the updated list.
                            for (int idx = 0; idx < screens.size(); idx++) {
                                if (((Screen) screens.elementAt(idx)).type == 14) {
                                    if (((RoomScreen) screens.elementAt(idx)).id == groupId) {
                                        ((RoomScreen) screens.elementAt(idx)).members = group.members;
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Leaving a group. Its group chats are removed, and currentIndex drops for
                    // each one at or before it. The Group is then removed, the friend view is
                    // rebuilt when groupsVisible, and element 2 becomes the status.
                    case 307: {
                        int groupId = (Integer) args.elementAt(1);
                        for (int idx = 0; idx < screens.size(); idx++) {
                            if (((Screen) screens.elementAt(idx)).type == 14) {
                                if (((RoomScreen) screens.elementAt(idx)).id == groupId) {
                                    screens.removeElementAt(idx);
                                    if (idx <= currentIndex) {
                                        currentIndex--;
                                    }
                                }
                            }
                        }
                        Group group;
                        if ((group = groupById(groupId)) != null) {
                            groups.removeElement(group);
                            if (groupsVisible) {
                                refresh();
                            }
                            statusMessage = (String) args.elementAt(2);
                            return;
                        }
                        break;
                    }
                    // Group chat line. Fields 1 and 2 of element 2 build a kind -1 message. It
                    // goes to the open chat, or to a new chat built from the Group as in case 11.
                    case 309: {
                        int groupId = (Integer) args.elementAt(1);
                        int found = 0;
                        ChatMessage msg = new ChatMessage(-1, (String) ((Vector) args.elementAt(2)).elementAt(1), (String) ((Vector) args.elementAt(2)).elementAt(2));
                        for (int idx = 0; idx < screens.size(); idx++) {
                            if (((Screen) screens.elementAt(idx)).type == 14) {
                                if (((RoomScreen) screens.elementAt(idx)).id == groupId) {
                                    found = 1;
                                    ((RoomScreen) screens.elementAt(idx)).messages.addElement(msg);
                                    ((RoomScreen) screens.elementAt(idx)).unread = true;
                                    break;
                                }
                            }
                        }
                        Group group;
                        if (found == 0 && (group = groupById(groupId)) != null) {
                            RoomScreen chat = new RoomScreen(group.id, group.name, 14, group.members, new Vector(), 45);
                            chat.background = group.background;
                            chat.flags = group.flags;
                            screens.addElement(chat);
                            chat.messages.addElement(msg);
                            chat.unread = true;
                            return;
                        }
                        break;
                    }
                    // Group updates. Each row for a known group (field 0) replaces that Group at
                    // the same position in groups and requests its members again. The friend view
                    // is rebuilt once at the end when groupsVisible.
                    case 312:
                        if (args.size() > 1) {
                            for (int idx = 1; idx < args.size(); idx++) {
                                Vector row = (Vector) args.elementAt(idx);
                                Group group;
                                if ((group = groupById(((Integer) row.elementAt(0)).intValue())) != null) {
                                    Group replacement = new Group(45, (String) row.elementAt(3), 1, ((Integer) row.elementAt(1)).intValue(), ((Integer) row.elementAt(7)).intValue(), ((Integer) row.elementAt(4)).intValue(), ((Integer) row.elementAt(5)).intValue(), ((Integer) row.elementAt(0)).intValue(), 2070);
                                    groups.setElementAt(replacement, groups.indexOf(group));
                                    Vector request = new Vector<>();
                                    request.addElement(new Integer(305));
                                    request.addElement(row.elementAt(0));
                                    request.addElement(new Integer(0));
                                    transport.send(request);
                                }
                            }
                            if (groupsVisible) {
                                refresh();
                                return;
                            }
                        }
                        break;
                    // New groups. Rows whose field 0 names no known group are added and their
                    // members requested. The friend view is rebuilt after each addition when
                    // groupsVisible.
                    case 313:
                        for (int idx = 1; idx < args.size(); idx++) {
                            Vector row = (Vector) args.elementAt(idx);
                            if (groupById(((Integer) row.elementAt(0)).intValue()) == null) {
                                groups.addElement(new Group(45, (String) row.elementAt(3), 1, ((Integer) row.elementAt(1)).intValue(), ((Integer) row.elementAt(7)).intValue(), ((Integer) row.elementAt(4)).intValue(), ((Integer) row.elementAt(5)).intValue(), ((Integer) row.elementAt(0)).intValue(), 2070));
                                if (groupsVisible) {
                                    refresh();
                                }
                                Vector request = new Vector<>();
                                request.addElement(new Integer(305));
                                request.addElement(row.elementAt(0));
                                request.addElement(new Integer(0));
                                transport.send(request);
                            }
                        }
                        break;
                    // Group deleted. Element 2 becomes the status, the Group is removed, the
                    // friend view is rebuilt when groupsVisible, and the first matching group chat
                    // is closed.
                    case 314: {
                        int groupId = (Integer) args.elementAt(1);
                        Group group;
                        if ((group = groupById(groupId)) != null) {
                            statusMessage = (String) args.elementAt(2);
                            groups.removeElement(group);
                            if (groupsVisible) {
                                refresh();
                            }
                            for (int idx = 0; idx < screens.size(); idx++) {
                                if (((Screen) screens.elementAt(idx)).type == 14) {
                                    if (((RoomScreen) screens.elementAt(idx)).id == groupId) {
                                        screens.removeElementAt(idx);
                                        if (idx <= currentIndex) {
                                            currentIndex--;
                                            return;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Group notice. An open chat receives it as kind -2, while a chat created here
                    // receives it as kind -1.
                    case 317: {
                        int groupId = (Integer) args.elementAt(1);
                        String text = (String) args.elementAt(2);
                        int found = 0;
                        for (int idx = 0; idx < screens.size(); idx++) {
                            if (((Screen) screens.elementAt(idx)).type == 14) {
                                if (((RoomScreen) screens.elementAt(idx)).id == groupId) {
                                    found = 1;
                                    ((RoomScreen) screens.elementAt(idx)).messages.addElement(new ChatMessage(-2, text));
                                    ((RoomScreen) screens.elementAt(idx)).unread = true;
                                    break;
                                }
                            }
                        }
                        Group group;
                        if (found == 0 && (group = groupById(groupId)) != null) {
                            RoomScreen chat = new RoomScreen(group.id, group.name, 14, group.members, new Vector(), 45);
                            chat.background = group.background;
                            chat.flags = group.flags;
                            screens.addElement(chat);
                            chat.messages.addElement(new ChatMessage(-1, text));
                            chat.unread = true;
                            return;
                        }
                        break;
                    }
                    // Group member comes online. group.current and group.max come from elements 3
                    // and 4. The member with id element 2 and getPriority() 0 is set to state 1 and
                    // reinserted through insertBuddy. An open chat then gets group.members.
                    case 319: {
                        int groupId = (Integer) args.elementAt(1);
                        int buddyId = (Integer) args.elementAt(2);
                        Group group;
                        if ((group = groupById(groupId)) != null) {
                            group.current = (Integer) args.elementAt(3);
                            group.max = (Integer) args.elementAt(4);
                            for (int idx = 0; idx < group.members.size(); idx++) {
                                Buddy buddy;
                                if (((Integer) (buddy = (Buddy) group.members.elementAt(idx)).attrs.get(new Integer(100))).intValue() == buddyId && buddy.getPriority() == 0) {
                                    group.members.removeElementAt(idx);
                                    buddy.state = 1;
                                    insertBuddy(buddy, 0, 0, group.members);
                                    break;
                                }
                            }
                            for (int idx = 0; idx < screens.size(); idx++) {
                                if (((Screen) screens.elementAt(idx)).type == 14) {
                                    if (((RoomScreen) screens.elementAt(idx)).id == groupId) {
                                        ((RoomScreen) screens.elementAt(idx)).members = group.members;
                                        return;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Group member goes offline, the mirror of case 319. Only a member with a
                    // nonzero getPriority() is set to state 0 and reinserted.
                    case 320: {
                        int groupId = (Integer) args.elementAt(1);
                        int buddyId = (Integer) args.elementAt(2);
                        Group group;
                        if ((group = groupById(groupId)) != null) {
                            group.current = (Integer) args.elementAt(3);
                            group.max = (Integer) args.elementAt(4);
                            for (int idx = 0; idx < group.members.size(); idx++) {
                                Buddy buddy;
                                if (((Integer) (buddy = (Buddy) group.members.elementAt(idx)).attrs.get(new Integer(100))).intValue() == buddyId && buddy.getPriority() != 0) {
                                    group.members.removeElementAt(idx);
                                    buddy.state = 0;
                                    insertBuddy(buddy, 0, 0, group.members);
                                    break;
                                }
                            }
                            for (int idx = 0; idx < screens.size(); idx++) {
                                if (((Screen) screens.elementAt(idx)).type == 14) {
                                    if (((RoomScreen) screens.elementAt(idx)).id == groupId) {
                                        ((RoomScreen) screens.elementAt(idx)).members = group.members;
                                        return;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Unknown command codes are ignored.
                    default:
                        break;
                }
                return;
            } catch (Throwable ex) {
                return;
            }
        }
    }

    /**
     * Reports this class as loaded to MultiME under the tag "be", the same tag case 49 passes to
     * MultiME.createImage.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("be");
    }

    /**
     * Has an empty body, so calling it changes no state.
     */
    public static void staticSuperCleaningRoutine() {
    }
}
