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
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.control.VideoControl;

import multime.MultiME;

public final class MessengerScreen extends BaseScreen {
	static {
		MultiME.classLoaded("be");
	}

	private static String translate(String key) {
		return Translations.translations.containsKey(key) ? (String) Translations.translations.get(key) : key;
	}

	final void handleCommand(Item2 screen, Vector list, Selectable selection) {
		if (this.commandId != -1) {
			String title = screen.text;
			int cmd = this.commandId;
			this.commandId = -1;
			switch (cmd) {
				case 2:
					if (this.savedText != null) {
						this.statusText = this.savedText;
					} else {
						this.statusText = null;
					}

					this.pendingAction = 0;
					return;
				case 3:
					this.searchResults = null;
					return;
				case 4:
					this.listExpanded = !this.listExpanded;
					this.refresh();
					return;
				case 5: {
					Item2 existing;
					if ((existing = this.findScreen(selection)) != null) {
						this.currentIndex = this.screens.indexOf(existing);
					} else {
						Item2 chat;
						(chat = new ChoiceMenu(selection.getLabel(), 4, new Vector(), 19)).items = new Vector();
						chat.items.addElement(selection);
						chat.items.addElement(((Buddy) selection).getPhone());
						chat.items.addElement(null);
						chat.items.addElement(selection.getLabel());
						if (selection.getPriority() == 0) {
							chat.rows.addElement(new ChatMessage(-2, selection.getLabel() + translate(" is not online. You can't send message.")));
						} else if (selection.getPriority() == 1) {
							chat.rows.addElement(new ChatMessage(-2, selection.getLabel() + translate(" is online. You can send free messages.")));
						} else {
							chat.rows.addElement(new ChatMessage(-2, selection.getLabel() + translate(" is busy. You can send free messages.")));
						}

						this.screens.addElement(chat);
						this.currentIndex = this.screens.size() - 1;
					}

					App.display.setCurrent(this);
					this.editForm = null;
					return;
				}
				case 6:
					this.screens.addElement(new Link(((Buddy) selection).getLabel(), 35, "http://" + this.host + this.path + "/p/publicview?sid=" + this.sessionId + "&fid=" + ((Buddy) selection).attrs.get(new Integer(100))));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 7: {
					String[] games = new String[((Vector) this.serverData.elementAt(2)).size()];

					for (int i = 0; i < games.length; ++i) {
						games[i] = (String) ((Vector) this.serverData.elementAt(2)).elementAt(i);
					}

					int choice;
					if ((choice = App.midlet.choose("Select a game", games)) != -1) {
						Vector request;
						(request = new Vector()).addElement(new Integer(43));
						request.addElement(((Buddy) screen.rows.elementAt(screen.index)).attrs.get(new Integer(100)));
						if (this.serverData.size() > 4) {
							request.addElement(((Vector) this.serverData.elementAt(4)).elementAt(choice));
						} else {
							request.addElement(((Vector) this.serverData.elementAt(2)).elementAt(choice));
						}

						this.transport.send(request);
						((Buddy) screen.rows.elementAt(screen.index)).getLabel();
						return;
					}

					return;
				}
				case 8:
					this.groupedView = !this.groupedView;
					this.refresh();
					return;
				case 9: {
					String phone;
					if ((phone = this.phoneOf((Buddy) selection)) != null) {
						this.voipAddress = TextUtils.toInternationalNumber(phone);
						this.voipSource = this.ownNumber;
						this.screens.addElement(new Link(translate("VOIP call"), 35, "local:///call.htm"));
						this.currentIndex = this.screens.size() - 1;
					}

					App.display.setCurrent(this);
					this.editForm = null;
					return;
				}
				case 10: {
					String phone;
					if ((phone = this.phoneOf((Buddy) selection)) != null) {
						try {
							App.midlet.platformRequest("tel:+" + TextUtils.toInternationalNumber(phone));
						} catch (ConnectionNotFoundException e) {
						}
					}

					return;
				}
				case 12:
					this.inviteNumber = this.phoneOf((Buddy) selection);
					if (this.inviteNumber != null) {
						this.inviteNumber = TextUtils.toInternationalNumber(this.inviteNumber);
					}

					this.screens.addElement(new Link(translate("Invite"), 27, "local:///invite.htm"));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 13: {
					Vector request;
					(request = new Vector()).addElement(new Integer(24));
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
				case 14:
					this.selectedBuddy = (Buddy) selection;
					this.showAddContact();
					return;
				case 15:
					this.selectedBuddy = (Buddy) selection;
					this.showNewBuddy();
					return;
				case 17: {
					String phone;
					if ((phone = this.phoneOf(this.selectedBuddy)) != null) {
						if (TextUtils.classifyNumber(phone) <= 0) {
							this.statusText = translate("Phone number isn't valid or does't include country code");
						} else {
							String number = TextUtils.toInternationalNumber(phone);
							Vector request;
							(request = new Vector()).addElement(new Integer(13));
							request.addElement("+" + number);
							this.transport.send(request);
							this.statusText = translate("Sending invitation...");
							this.inviteNumber = null;
						}
					}

					this.pendingAction = 0;
					return;
				}
				case 20: {
					this.searchResults = null;
					Hashtable fields;
					(fields = new Hashtable()).put(new Integer(1), "");
					fields.put(new Integer(0), "");
					fields.put(new Integer(2), "");
					fields.put(new Integer(3), "");
					fields.put(new Integer(4), "");
					fields.put(new Integer(7), "");
					fields.put(new Integer(200), new Long(System.currentTimeMillis()));
					this.selectedBuddy = new Buddy(fields);
					this.showNewBuddy();
					return;
				}
				case 25:
					if (selection == null) {
						return;
					}

					try {
						list.removeElement(selection);
						if (list != this.buddies) {
							this.buddies.removeElement(selection);
							this.pendingBuddies.removeElement(selection);
							this.recentBuddies.removeElement(selection);
						}

						if (this.friends.contains(selection)) {
							this.friends.removeElement(selection);
							this.buddies.removeElement(selection);
							this.pendingBuddies.removeElement(selection);
						}

						Buddy listed = null;
						if (((Buddy) selection).attrs.get(new Integer(100)) != null && (listed = this.findBuddyInList(((Integer) ((Buddy) selection).attrs.get(new Integer(100))).intValue())) != null && ((Buddy) selection).onlineState > 0) {
							this.pendingBuddies.removeElement(listed);
							listed.onlineInfo = ((Buddy) selection).onlineInfo;
							listed.onlineState = ((Buddy) selection).onlineState;
							this.insertSorted(listed, this.sortMode);
						}

						for (int i = 0; i < this.screens.size(); ++i) {
							Item2 open;
							if ((open = (Item2) this.screens.elementAt(i)).type == 2) {
								open.rows.removeElement(selection);
							} else if ((open.type == 10 || open.type == 12) && ((Buddy) selection).attrs.get(new Integer(100)) != null) {
								new Vector();
								Vector members;
								int kind;
								if (open.type == 10) {
									members = ((ChoiceItem) open).labels;
									kind = ((ChoiceItem) open).kind;
								} else {
									members = ((FieldItem) open).labels;
									kind = ((FieldItem) open).kind;
								}

								if (kind == 0) {
									for (int j = 0; j < members.size(); ++j) {
										Buddy member = (Buddy) members.elementAt(j);
										Buddy removed = (Buddy) selection;
										if (member.attrs.get(new Integer(100)).equals(removed.attrs.get(new Integer(100))) && listed == null) {
											member.trusted = false;
										}
									}
								}

								this.repaint();
							}
						}

						if (this.findBuddyInRoster(((Buddy) selection).id) == null) {
							this.newBuddies.addElement(selection);
						}

						++this.dirtyCount;
						Vector request;
						(request = new Vector()).addElement(new Integer(19));
						request.addElement(new Integer(((Buddy) selection).id));
						this.transport.send(request);
						--screen.index;
						if (screen.cursor > 0 && screen.cursor > screen.index) {
							--screen.cursor;
						}
					} catch (Exception e) {
					}

					return;
				case 29:
					return;
				case 70:
					App.midlet.showInput("Search in \"" + title + "\"", "", 40, 0);
					this.searchText = App.midlet.waitForInput(true);
					if (this.searchText != null && this.searchText.length() > 0) {
						this.searchResults = new Vector();

						for (int i = list == this.buddies ? this.friends.size() : 0; i < list.size(); ++i) {
							Buddy buddy;
							if ((buddy = (Buddy) list.elementAt(i)).matches(this.searchText)) {
								this.searchResults.addElement(buddy);
							}
						}
					}

					return;
				case 80: {
					this.searchResults = null;
					int choice;
					if ((choice = App.midlet.choose(translate("Sort \"Friends\" by:"), new String[]{translate("Name"), translate("Email"), translate("Company"), translate("Time created"), translate("Telephone")})) != -1) {
						this.sortFriends(choice);
						this.sortMode = choice;
					}

					return;
				}
				case 99:
					this.statusText = null;
					this.pendingAction = 0;

					try {
						App.midlet.platformRequest(this.sessionUrl);
					} catch (ConnectionNotFoundException e) {
					}

					try {
						Thread.sleep(5000L);
					} catch (Exception e) {
					}

					this.commandId = 9999;
					return;
				case 102:
					this.showNewBuddy();
					return;
				case 110: {
					Hashtable copy = TextUtils.copyHashtable(this.selectedBuddy.attrs);
					if (this.isLoggedIn()) {
						Vector request;
						if (this.buddies.contains(this.selectedBuddy)) {
							if (this.findBuddyInRoster(this.selectedBuddy.id) == null) {
								Buddy original;
								(original = new Buddy(copy)).id = this.selectedBuddy.id;
								this.newBuddies.addElement(original);
							}

							++this.dirtyCount;
							(request = new Vector()).addElement(new Integer(18));
							request.addElement(new Integer(this.selectedBuddy.id));
							if (copy.get(new Integer(-1)) != null && ((Integer) copy.get(new Integer(-1))).intValue() == 1) {
								this.selectedBuddy.attrs.put(new Integer(100), copy.get(new Integer(100)));
								this.selectedBuddy.attrs.put(new Integer(-1), copy.get(new Integer(-1)));
							}

							request.addElement(this.selectedBuddy.attrs);
							this.transport.send(request);
						} else {
							this.requests.addElement(this.selectedBuddy);
							++this.dirtyCount;
							(request = new Vector()).addElement(new Integer(17));
							request.addElement(this.selectedBuddy.attrs);
							this.transport.send(request);
						}

						App.display.setCurrent(this);
						this.editForm = null;

						for (int i = 0; i < this.screens.size(); ++i) {
							Item2 open;
							if ((open = (Item2) this.screens.elementAt(i)).type == 4 && open.items.elementAt(0) == null && this.selectedBuddy.hasNumber((String) open.items.elementAt(1))) {
								open.items.setElementAt(this.selectedBuddy, 0);
								open.items.setElementAt(this.selectedBuddy.getPhone(), 1);
								open.items.setElementAt(this.selectedBuddy.getLabel(), 3);
								open.text = this.selectedBuddy.getLabel();
								return;
							}
						}

						return;
					}

					if (this.editForm.size() == 0 || this.editForm.get(0).getLabel().length() > 0) {
						String message = translate("mobile field is required");
						if (this.selectedBuddy.requiredField() == 1) {
							message = translate("Name field is required");
						}

						this.editForm.insert(0, new StringItem("", message));
					}

					return;
				}
				case 112: {
					int count = Buddy.fieldLabels.length;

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

					for (int i = 0; i < Buddy.fieldLabels.length; ++i) {
						int j;
						for (j = 0; j < this.editForm.size() && !this.editForm.get(j).getLabel().equals(Buddy.fieldLabels[i] + ":"); ++j) {
						}

						if (j == this.editForm.size()) {
							types[next++] = Buddy.fieldLabels[i];
						}
					}

					int choice;
					if ((choice = App.midlet.choose("Select Item Type", types)) != -1) {
						int field;
						if ((field = Buddy.fieldIndex(types[choice])) == 19) {
							DateField dateField;
							(dateField = new DateField(Buddy.fieldLabels[field] + ":", 1)).addCommand(this.itemCommand);
							dateField.setItemCommandListener(this);
							this.editForm.append(dateField);
							return;
						}

						TextField textField;
						(textField = new TextField(Buddy.fieldLabels[field] + ":", "", 100, Buddy.fieldSpecs[field][3])).addCommand(this.itemCommand);
						textField.setItemCommandListener(this);
						this.editForm.append(textField);
					}

					return;
				}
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

					if (i != -1 && this.editForm.size() > 0) {
						Item last;
						(last = this.editForm.get(this.editForm.size() - 1)).removeCommand(this.itemCommand);
						this.editForm.delete(this.editForm.size() - 1);
					}

					return;
				}
				case 151:
					App.display.setCurrent(this);
					this.editForm = null;
					return;
				case 924: {
					String message;
					if (screen.type == 14) {
						message = ((ChatMessage) ((ChoiceItem) screen).messages.elementAt(screen.index)).getBody();
					} else {
						message = ((ChatMessage) selection).text;
					}

					String url;
					if (message.startsWith("[File")) {
						url = message.substring(6, message.length() - 2);
					} else {
						url = message.substring(9, message.length() - 2);
					}

					this.screens.addElement(new Link(translate("Browser"), 31, url));
					this.currentIndex = this.screens.size() - 1;
					return;
				}
				case 925: {
					String message;
					if (screen.type == 14) {
						message = ((ChatMessage) ((ChoiceItem) screen).messages.elementAt(screen.index)).getBody();
					} else {
						message = ((ChatMessage) selection).text;
					}

					String url;
					if (message.startsWith("[File")) {
						url = message.substring(6, message.length() - 2);
					} else {
						url = message.substring(9, message.length() - 2);
					}

					try {
						App.midlet.platformRequest(url);
					} catch (Exception e) {
					}

					return;
				}
				case 1001: {
					ListItem entry = (ListItem) selection;
					int account = ((Integer) screen.items.elementAt(0)).intValue();
					String address = entry.address;
					Item2 existing;
					if ((existing = this.findScreen(account, address)) != null) {
						this.currentIndex = this.screens.indexOf(existing);
						return;
					}

					Item2 chat = new ChoiceMenu(entry.name, 5, new Vector(), ((Integer) screen.items.elementAt(1)).intValue() + 4);
					Vector params;
					(params = new Vector()).addElement(new Integer(account));
					params.addElement(screen.items.elementAt(1));
					params.addElement(address);
					params.addElement(entry.name);
					chat.items = params;
					this.screens.addElement(chat);
					this.currentIndex = this.screens.size() - 1;
					return;
				}
				case 1002:
					if (screen.rows == screen.values) {
						screen.rows = screen.cells;
					} else {
						screen.rows = screen.values;
					}

					if (screen.index >= screen.rows.size()) {
						screen.index = screen.rows.size() - 1;
					}

					if (screen.cursor > screen.index) {
						screen.cursor = Math.max(screen.index, 0);
					}

					return;
				case 1003: {
					Vector request;
					(request = new Vector()).addElement(new Integer(5));
					request.addElement(screen.items.elementAt(0));
					this.transport.send(request);
					this.screens.removeElementAt(this.currentIndex);
					return;
				}
				case 1004: {
					App.midlet.showInput("Content:", "", 250, 0);
					String text;
					if ((text = App.midlet.waitForInput(true)) != null && text.length() > 0) {
						screen.rows.addElement(new ChatMessage(0, text));
						Vector request;
						(request = new Vector()).addElement(new Integer(6));
						request.addElement(screen.items.elementAt(0));
						request.addElement(screen.items.elementAt(2));
						request.addElement(text);
						this.transport.send(request);
					}

					return;
				}
				case 1005:
					this.pushUploadHandler(1007, 1008);
					return;
				case 1006: {
					FieldItem lobby = (FieldItem) screen;
					Vector request;
					(request = new Vector()).addElement(new Integer(36));
					request.addElement(new Integer(lobby.id));
					this.transport.send(request);
					return;
				}
				case 1007: {
					App.display.setCurrent(this);
					Vector request;
					(request = new Vector()).addElement(new Integer(7));
					if (screen.type == 14) {
						request.addElement(new Integer(-2));
						request.addElement(new Integer(((ChoiceItem) screen).id));
					} else {
						request.addElement(screen.items.elementAt(0));
						request.addElement(screen.items.elementAt(2));
					}

					// try each snapshot encoding until one works
					for (int i = 0; i < this.snapshotRects.length; ++i) {
						try {
							request.addElement(readAll(this.videoControl.getSnapshot(this.snapshotRects[i])));
							if (i == 0 || i == 1) {
								request.addElement("jpg");
							} else if (i == 2) {
								request.addElement("png");
							}

							screen.rows.addElement(new ChatMessage(-1, "[File sending]"));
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
				case 1009:
					if (this.fileChooser == null) {
						this.fileChooser = new FileChooser();
					}

					if (this.fileChooser.browse(null, "")) {
						try {
							screen.rows.addElement(new ChatMessage(-1, "[File sending]"));
							byte[] data = readAll(this.fileChooser.fileData);
							Vector request;
							(request = new Vector()).addElement(new Integer(7));
							request.addElement(screen.items.elementAt(0));
							request.addElement(screen.items.elementAt(2));
							request.addElement(data);
							request.addElement(this.fileChooser.fileExtension);
							this.transport.send(request);
						} catch (Exception e) {
						}
					}

					return;
				case 1010: {
					Vector request;
					(request = new Vector()).addElement(new Integer(8));
					request.addElement(screen.items.elementAt(0));
					request.addElement(screen.items.elementAt(2));
					this.transport.send(request);
					return;
				}
				case 1011:
					((Link) screen).navigate(3);
					return;
				case 1012:
					((Link) screen).reload();
					return;
				case 1013:
					if (!screen.enabled) {
						screen.enabled = true;
					} else {
						screen.enabled = false;
					}

					if (screen.index >= screen.rows.size()) {
						screen.index = screen.rows.size() - 1;
					}

					if (screen.cursor > screen.index) {
						screen.cursor = Math.max(screen.index, 0);
					}

					return;
				case 1014: {
					App.midlet.showInput("Content:", "", 250, 0, 0);
					String text = App.midlet.waitForInput(true);
					FieldItem lobby = (FieldItem) screen;
					if (text != null && text.length() > 0) {
						lobby.messages.addElement(new ChatMessage(0, text));
						Vector request;
						(request = new Vector()).addElement(new Integer(34));
						request.addElement(new Integer(lobby.id));
						request.addElement(text);
						this.transport.send(request);
					}

					return;
				}
				case 1015: {
					ChoiceItem room = (ChoiceItem) screen;
					if (screen.type == 14 && (room.flags & 1) > 0) {
						room.messages.addElement(new ChatMessage(-2, translate("You cannot send messages to a blocked group. Please unblock it first.")));
						return;
					}

					App.midlet.showInput("Content:", "", 250, 0, room.inputMode);
					String text;
					if ((text = App.midlet.waitForInput(true)) != null && text.length() > 0) {
						room.messages.addElement(new ChatMessage(0, text));
						Vector request = new Vector();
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
				case 1016: {
					ChoiceItem room;
					Selectable member = (Selectable) (room = (ChoiceItem) screen).labels.elementAt(room.index);
					Item2 existing;
					if ((existing = this.findScreen(member)) != null) {
						this.currentIndex = this.screens.indexOf(existing);
						return;
					}

					Item2 chat;
					(chat = new ChoiceMenu(member.getLabel(), 4, new Vector(), 19)).items = new Vector();
					chat.items.addElement(member);
					chat.items.addElement(((Buddy) member).getPhone());
					chat.items.addElement(null);
					chat.items.addElement(member.getLabel());
					if (member.getPriority() == 0) {
						chat.rows.addElement(new ChatMessage(-2, member.getLabel() + " is not online.  You can't send message."));
					} else {
						chat.rows.addElement(new ChatMessage(-2, member.getLabel() + " is online. You can send free messages."));
					}

					this.screens.addElement(chat);
					this.currentIndex = this.screens.size() - 1;
					return;
				}
				case 1017:
					this.pendingAction = 1020;
					this.statusText = translate("ATTENTION: This person will be able to see your PHONE NUMBER and will be your trusted friend. Are you sure to add this person?");
					return;
				case 1018: {
					int isNew = 0;
					if (this.findContact(((Integer) this.selectedBuddy.attrs.get(new Integer(100))).intValue()) == null) {
						this.selectedBuddy.trusted = true;
						this.requests.addElement(this.selectedBuddy);
						++this.dirtyCount;
						this.repaint();
						isNew = 1;
					}

					for (int i = 0; i < this.screens.size(); ++i) {
						ChoiceItem room;
						if ((screen = (Item2) this.screens.elementAt(i)).type == 10 && (room = (ChoiceItem) screen).kind == 0) {
							for (int j = 0; j < room.labels.size(); ++j) {
								Buddy member;
								if ((member = (Buddy) room.labels.elementAt(j)).attrs.get(new Integer(100)).equals(this.selectedBuddy.attrs.get(new Integer(100)))) {
									member.trusted = true;
								}
							}
						}
					}

					Vector request;
					(request = new Vector()).addElement(new Integer(26));
					request.addElement(this.selectedBuddy.attrs.get(new Integer(102)));
					request.addElement(new Integer(isNew));
					request.addElement(this.selectedBuddy.attrs);
					this.transport.send(request);
					if (screen.type == 2 && list != this.buddies) {
						TextUtils.insertSorted(list, this.selectedBuddy, this.sortMode);
					}

					this.pendingAction = 0;
					this.statusText = null;
					return;
				}
				case 1019: {
					Vector request;
					(request = new Vector()).addElement(new Integer(28));
					request.addElement(this.selectedBuddy.attrs.get(new Integer(102)));
					this.transport.send(request);
					this.pendingAction = 0;
					this.statusText = null;
					return;
				}
				case 1020: {
					this.pendingAction = 0;
					Buddy target;
					if (screen.type == 10) {
						ChoiceItem room;
						target = (Buddy) (room = (ChoiceItem) screen).labels.elementAt(room.index);
					} else {
						target = (Buddy) ((FieldItem) screen).labels.elementAt(((FieldItem) screen).index);
					}

					Vector request;
					(request = new Vector()).addElement(new Integer(25));
					request.addElement(target.attrs.get(new Integer(102)));
					this.transport.send(request);
					this.statusText = translate("The invitation has been sent to ") + target.getLabel();
					return;
				}
				case 1021: {
					Vector request;
					(request = new Vector()).addElement(new Integer(56));
					request.addElement(this.pendingRequest.elementAt(0));
					request.addElement(this.pendingRequest.elementAt(2));
					this.transport.send(request);
					this.pendingRequest.removeElementAt(0);
					this.pendingRequest.removeElementAt(0);
					this.pendingRequest.removeElementAt(0);
					this.pendingAction = 0;
					this.statusText = null;
					if (this.pendingRequest.size() > 0) {
						String game;
						if ((game = this.gameName(((Integer) this.pendingRequest.elementAt(2)).intValue())) != null) {
							this.pendingAction = 1021;
							this.statusText = (String) this.pendingRequest.elementAt(1) + translate(" sent a ") + game + translate(" game request to you. Do you accept?");
						}
					}

					return;
				}
				case 1022: {
					Vector request;
					(request = new Vector()).addElement(new Integer(44));
					request.addElement(this.pendingRequest.elementAt(0));
					request.addElement(new Integer(0));
					this.transport.send(request);
					this.pendingRequest.removeElementAt(0);
					this.pendingRequest.removeElementAt(0);
					this.pendingRequest.removeElementAt(0);
					this.pendingAction = 0;
					this.statusText = null;
					if (this.pendingRequest.size() > 0) {
						String game;
						if ((game = this.gameName(((Integer) this.pendingRequest.elementAt(2)).intValue())) != null) {
							this.pendingAction = 1021;
							this.statusText = (String) this.pendingRequest.elementAt(1) + translate(" sent a ") + game + translate(" game request to you. Do you accept?");
						}
					}

					return;
				}
				case 1023:
					this.screens.addElement(new Link(translate("Chat room tree"), 27, "http://" + this.host + this.path + "/p/chatroomtree?sid=" + this.sessionId + "&rid=" + ((ChoiceItem) screen).id));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 1024: {
					Selectable member;
					if (screen.type != 10 && screen.type != 14) {
						member = (Selectable) ((FieldItem) screen).labels.elementAt(screen.index);
					} else {
						member = (Selectable) ((ChoiceItem) screen).labels.elementAt(screen.index);
					}

					this.screens.addElement(new Link(((Buddy) member).getLabel(), 35, "http://" + this.host + this.path + "/p/publicview?sid=" + this.sessionId + "&fid=" + ((Buddy) member).attrs.get(new Integer(100))));
					this.currentIndex = this.screens.size() - 1;
					return;
				}
				case 1025: {
					ChoiceItem room;
					Selectable member = (Selectable) (room = (ChoiceItem) screen).labels.elementAt(room.index);
					Item2 existing;
					if ((existing = this.findGroup(((Integer) ((Buddy) member).attrs.get(new Integer(102))).intValue())) != null) {
						this.currentIndex = this.screens.indexOf(existing);
					} else {
						Item2 chat;
						(chat = new ChoiceMenu(member.getLabel(), 11, new Vector(), 19)).items = new Vector();
						chat.items.addElement(((Buddy) member).attrs.get(new Integer(102)));
						chat.items.addElement(((Buddy) member).attrs.get(new Integer(100)));
						chat.items.addElement(member.getLabel());
						chat.rows.addElement(new ChatMessage(-2, member.getLabel() + " is online. You can send free messages."));
						this.screens.addElement(chat);
						this.currentIndex = this.screens.size() - 1;
					}

					if (!this.selectedIds.contains(((Buddy) member).attrs.get(new Integer(100)))) {
						this.selectedIds.addElement(((Buddy) member).attrs.get(new Integer(100)));
					}

					return;
				}
				case 1026: {
					FieldItem lobby;
					Selectable member = (Selectable) (lobby = (FieldItem) screen).labels.elementAt(lobby.index);
					Item2 existing;
					if ((existing = this.findGroup(((Integer) ((Buddy) member).attrs.get(new Integer(102))).intValue())) != null) {
						this.currentIndex = this.screens.indexOf(existing);
						return;
					}

					Item2 chat;
					(chat = new ChoiceMenu(member.getLabel(), 11, new Vector(), 19)).items = new Vector();
					chat.items.addElement(((Buddy) member).attrs.get(new Integer(102)));
					chat.items.addElement(((Buddy) member).attrs.get(new Integer(100)));
					chat.items.addElement(member.getLabel());
					chat.rows.addElement(new ChatMessage(-2, member.getLabel() + " is online. You can send free messages."));
					this.screens.addElement(chat);
					this.currentIndex = this.screens.size() - 1;
					return;
				}
				case 1027: {
					ChoiceItem room;
					Selectable member = (Selectable) (room = (ChoiceItem) screen).labels.elementAt(room.index);
					Vector request;
					(request = new Vector()).addElement(new Integer(48));
					request.addElement(new Integer(room.id));
					request.addElement(((Buddy) member).attrs.get(new Integer(100)));
					this.transport.send(request);
					return;
				}
				case 1028: {
					this.pendingAction = 0;
					Vector request;
					(request = new Vector()).addElement(new Integer(25));
					request.addElement(screen.items.elementAt(0));
					this.transport.send(request);
					this.statusText = translate("The invitation has been sent to ") + (String) screen.items.elementAt(2);
					return;
				}
				case 1029: {
					this.pendingAction = 0;
					Vector request;
					(request = new Vector()).addElement(new Integer(51));
					request.addElement(screen.items.elementAt(4));
					this.transport.send(request);
					this.statusText = translate("The invitation has been sent to ") + (String) screen.items.elementAt(1);
					return;
				}
				case 1030:
					this.screens.addElement(new Link(translate("Tree of chat room"), 27, "http://" + this.host + this.path + "/p/chatroomtree?sid=" + this.sessionId + "&rid=" + ((ChoiceItem) screen).id));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 1031: {
					ChoiceItem room;
					Selectable member = (Selectable) (room = (ChoiceItem) screen).labels.elementAt(room.index);
					if (this.selectedIds.contains(((Buddy) member).attrs.get(new Integer(100)))) {
						this.selectedIds.removeElement(((Buddy) member).attrs.get(new Integer(100)));
						return;
					}

					this.selectedIds.addElement(((Buddy) member).attrs.get(new Integer(100)));
					return;
				}
				case 1032: {
					ChoiceItem room;
					if (!(room = (ChoiceItem) screen).active) {
						room.active = true;

						for (int i = 0; i < room.labels.size(); ++i) {
							Selectable member = (Selectable) room.labels.elementAt(i);
							if (!this.selectedIds.contains(((Buddy) member).attrs.get(new Integer(100)))) {
								this.selectedIds.addElement(((Buddy) member).attrs.get(new Integer(100)));
							}
						}

						return;
					}

					room.active = false;

					for (int i = 0; i < room.labels.size(); ++i) {
						Selectable member = (Selectable) room.labels.elementAt(i);
						if (this.selectedIds.contains(((Buddy) member).attrs.get(new Integer(100)))) {
							this.selectedIds.removeElement(((Buddy) member).attrs.get(new Integer(100)));
						}
					}

					return;
				}
				case 1040: {
					String[] names = new String[BaseScreen.emoticons.length];

					for (int i = 0; i < BaseScreen.emoticons.length; ++i) {
						names[i] = BaseScreen.emoticonNameParts[0] + i + BaseScreen.emoticonNameParts[1];
					}

					EmoticonPicker picker = new EmoticonPicker(BaseScreen.emoticons.length, 1, BaseScreen.emoticons, names, screen);
					App.previous = App.display.getCurrent();
					App.display.setCurrent(picker);
					return;
				}
				case 1059:
					if (this.fileChooser == null) {
						this.fileChooser = new FileChooser();
					}

					if (this.fileChooser.browse(null, "")) {
						try {
							this.statusText = translate("Uploading...");
							byte[] data = readAll(this.fileChooser.fileData);
							Vector request;
							(request = new Vector()).addElement(new Integer(57));
							request.addElement(data);
							request.addElement(this.fileChooser.fileExtension);
							request.addElement(new Integer(this.albumId));
							this.transport.send(request);
						} catch (Exception e) {
						}
					}

					return;
				case 1090:
					this.statusText = translate("This will erase all existing contacts in Papaya. Are you sure?");
					this.pendingAction = 1091;
					return;
				case 1091:
					this.eraseServerContacts();
					this.pendingAction = 0;
					return;
				case 1092:
					this.statusText = translate("This will erase all existing contacts in Phone. Are you sure?");
					this.pendingAction = 1093;
					return;
				case 1093:
					this.erasePhoneContacts();
					this.pendingAction = 0;
					return;
				case 1095: {
					String number = this.readInput();
					App.display.setCurrent(this.composeForm);
					((TextField) this.composeForm.get(0)).setString(number);
					return;
				}
				case 1096: {
					FieldItem lobby = (FieldItem) screen;
					int game;
					if ((game = this.selectIndex()) != -1) {
						Vector request;
						(request = new Vector()).addElement(new Integer(43));
						request.addElement(new Integer(game));
						request.addElement(new Integer(lobby.multiGameId));
						this.transport.send(request);
					}

					return;
				}
				case 1097: {
					FieldItem lobby;
					int tableListId = -(lobby = (FieldItem) screen).id;
					String name = lobby.text + translate(" table list");
					int icon = lobby.icon;
					int found = 0;

					for (int i = 0; i < this.screens.size(); ++i) {
						Item2 open;
						if ((open = (Item2) this.screens.elementAt(i)).type == 12 && ((FieldItem) open).id == tableListId) {
							found = 1;
							this.currentIndex = i;
							break;
						}
					}

					if (found == 0) {
						Vector request;
						(request = new Vector()).addElement(new Integer(69));
						request.addElement(new Integer(-tableListId));
						this.transport.send(request);
						FieldItem tables = new FieldItem(tableListId, name, 12, new Vector(), icon);
						this.screens.addElement(tables);
						this.currentIndex = this.screens.size() - 1;
						tables.pending = true;
					}

					return;
				}
				case 1098: {
					FieldItem lobby = (FieldItem) screen;
					this.screens.addElement(new Link(translate("Score"), 50, "http://" + this.host + this.path + "/p/score?sid=" + this.sessionId + "&mul=" + lobby.multiGameId + "&sin=" + lobby.singleGameId));
					this.currentIndex = this.screens.size() - 1;
					return;
				}
				case 1206:
					this.screens.removeElementAt(this.currentIndex);
					return;
				case 2000: {
					MenuEntry entry;
					(entry = (MenuEntry) selection).icon = 77 - entry.icon;
					return;
				}
				case 2001:
					this.commandId = 9999;
					return;
				case 2002:
					this.leaveSession();
					return;
				case 2003:
					this.screens.addElement(new Link(translate("Invite"), 27, "local:///invite.htm"));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 2004:
					this.screens.addElement(new Link(translate("Credit"), 40, "http://" + this.host + this.path + "/p/credit?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 2005:
					this.screens.addElement(new Link(translate("My homepage"), 25, "http://" + this.host + this.path + "/p/profile?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 2006: {
					int position = this.menuEntries.indexOf(this.menuAnchor) + 1;
					if (((Integer) this.menuFlags.elementAt(0)).intValue() == 1) {
						this.menuFlags.setElementAt(new Integer(0), 0);
						((MenuEntry) this.menuEntries.elementAt(position)).icon = 17;
						return;
					}

					this.menuFlags.setElementAt(new Integer(1), 0);
					((MenuEntry) this.menuEntries.elementAt(position)).icon = 14;
					return;
				}
				case 2007: {
					int position = this.menuEntries.indexOf(this.menuAnchor) + 1;
					if (((Integer) this.menuFlags.elementAt(2)).intValue() == 1) {
						this.menuFlags.setElementAt(new Integer(0), 2);
						((MenuEntry) this.menuEntries.elementAt(position)).icon = 17;
						return;
					}

					this.menuFlags.setElementAt(new Integer(1), 2);
					((MenuEntry) this.menuEntries.elementAt(position)).icon = 14;
					return;
				}
				case 2008: {
					String number = ((TextField) this.composeForm.get(0)).getString();
					String content = ((TextField) this.composeForm.get(1)).getString();
					if (number != null && number.length() != 0 && content != null && content.length() != 0) {
						Vector request;
						(request = new Vector()).addElement(new Integer(3));
						request.addElement(number);
						request.addElement(content);
						this.transport.send(request);
					} else {
						this.statusText = translate("Phone and content can't be empty.");
					}

					App.display.setCurrent(this);
					this.composeForm = null;
					return;
				}
				case 2009:
					App.display.setCurrent(this);
					this.composeForm = null;
					return;
				case 2010:
					this.composeForm = new Form(translate("Write a Message"));
					this.toField = new TextField(translate("To:"), "", 30, 3);
					this.toField.addCommand(new Command(translate("Add from Papaya friends"), 4, 1095));
					this.toField.setItemCommandListener(this);
					this.composeForm.append(this.toField);
					this.composeForm.append(new TextField(translate("Message:"), "", 2000, 0));
					this.composeForm.addCommand(new Command(translate("Send"), 4, 2008));
					this.composeForm.addCommand(new Command(translate("Back"), 2, 2009));
					this.composeForm.setCommandListener(this);
					App.display.setCurrent(this.composeForm);
					return;
				case 2011:
					this.screens.addElement(new Link(translate("Message history"), 34, "http://" + this.host + this.path + "/p/chatlog?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 2012:
					this.accountForm = new Form(translate("Add IM"));
					this.accountForm.append(new ChoiceGroup(translate("Instant Messenger"), 1, this.networkNames, null));
					this.accountForm.append(new TextField(translate("Username"), "", 40, 0));
					this.accountForm.append(new TextField(translate("Password"), "", 40, 65536));
					this.accountForm.addCommand(new Command(translate("Add"), 4, 2014));
					this.accountForm.addCommand(new Command(translate("Back"), 2, 2015));
					this.accountForm.setCommandListener(this);
					App.display.setCurrent(this.accountForm);
					return;
				case 2013: {
					int start;
					for (start = 0; ((MenuEntry) this.menuEntries.elementAt(start)).command != 2012; ++start) {
					}

					// each IM account keeps four entries in menuStates
					int account = screen.index - start - 1;
					int state;
					if ((state = ((Integer) this.menuStates.elementAt(account << 2)).intValue()) > 0) {
						Item2 chatRoom;
						if ((chatRoom = this.findChatRoom(state)) != null) {
							this.currentIndex = this.screens.indexOf(chatRoom);
						}

						return;
					}

					if (state == 0) {
						this.menuStates.setElementAt(new Integer(-1), account << 2);
						Vector request;
						(request = new Vector()).addElement(new Integer(4));
						request.addElement(this.menuStates.elementAt((account << 2) + 1));
						request.addElement(this.menuStates.elementAt((account << 2) + 2));
						request.addElement(this.menuStates.elementAt((account << 2) + 3));
						this.transport.send(request);
						int network = ((Integer) this.menuStates.elementAt((account << 2) + 1)).intValue();
						String user = (String) this.menuStates.elementAt((account << 2) + 2);
						this.screens.addElement(new Link(this.networkNames[network], network + 4, user, TextUtils.encodeUtf8(translate("Signing in...") + "<br>" + user + "<br>")));
						this.currentIndex = this.screens.size() - 1;
					}

					return;
				}
				case 2014: {
					if (((TextField) this.accountForm.get(1)).getString().length() <= 0 || ((TextField) this.accountForm.get(2)).getString().length() <= 0) {
						this.accountForm = null;
						App.display.setCurrent(this);
						this.statusText = translate("Username/password can't be empty.");
						return;
					}

					Vector request;
					(request = new Vector()).addElement(new Integer(4));
					request.addElement(new Integer(((ChoiceGroup) this.accountForm.get(0)).getSelectedIndex()));
					request.addElement(((TextField) this.accountForm.get(1)).getString());
					request.addElement(((TextField) this.accountForm.get(2)).getString());
					this.transport.send(request);
					int network = ((ChoiceGroup) this.accountForm.get(0)).getSelectedIndex();
					String user = ((TextField) this.accountForm.get(1)).getString();
					this.screens.addElement(new Link(this.networkNames[network], network + 4, user, TextUtils.encodeUtf8(translate("Signing in...") + "<br>" + user + "<br>")));
					this.currentIndex = this.screens.size() - 1;
				}
				// falls through to close the account form
				case 2015:
					this.accountForm = null;
					App.display.setCurrent(this);
					return;
				case 2016:
					this.voipSource = this.ownNumber;
					this.screens.addElement(new Link(translate("VOIP call"), 48, "local:///call.htm"));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 2018: {
					Attribute room;
					if (((room = (Attribute) selection).flags & 1) > 0) {
						int found = 0;

						for (int i = 0; i < this.screens.size(); ++i) {
							Item2 open;
							if ((open = (Item2) this.screens.elementAt(i)).type == 10 && ((ChoiceItem) open).id == room.roomId) {
								found = 1;
								this.currentIndex = i;
								break;
							}
						}

						if (found == 0) {
							if ((room.flags & 0x10) == 0) {
								this.enterRoom(room);
								return;
							}

							this.composeForm = new Form(translate("Please input password"));
							this.composeForm.append(new TextField(translate("Password"), "", 50, 0));
							this.composeForm.addCommand(new Command(translate("Submit"), 4, 2144));
							this.composeForm.addCommand(new Command(translate("Cancel"), 2, 2009));
							this.composeForm.setCommandListener(this);
							App.display.setCurrent(this.composeForm);
						}

						return;
					}

					this.statusText = translate("Not allowed to enter this room.");
					return;
				}
				case 2019:
					this.screens.addElement(new Link(translate("Get free papayas!"), 43, "http://" + this.host + this.path + "/p/ads?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 2020:
					this.screens.addElement(new Link(translate("Feedback"), 47, "http://" + this.host + this.path + "/p/feedback?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 2021:
					this.screens.addElement(new Link(translate("Photo"), 58, "http://" + this.host + this.path + "/p/myphoto?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 2022:
					this.screens.addElement(new Link(translate("Search a friend"), 59, "http://" + this.host + this.path + "/p/findfriend?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 2025:
					this.leaveSession();
					this.pendingAction = 0;
					this.reloadMenu();
					return;
				case 2026:
					this.pendingAction = 0;
					this.reloadMenu();
					return;
				case 2028:
					this.screens.addElement(new Link(translate("Mails"), 51, "http://" + this.host + this.path + "/p/mails?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 2030:
					if (selection == null) {
						++screen.index;
						return;
					}

					this.commandId = ((MenuEntry) selection).command;
					return;
				case 2031:
					if (selection == null) {
						++screen.index;
						return;
					}

					this.commandId = ((Attribute) selection).command;
					return;
				case 2032:
					if (selection == null) {
						++screen.index;
						return;
					}

					this.commandId = ((GameItem) selection).command;
					return;
				case 2033: {
					int standalone = 0;
					int parentId;
					if (screen.type == 1) {
						parentId = -1;
						standalone = 1;
					} else {
						ChoiceItem room;
						parentId = (room = (ChoiceItem) screen).parentId;
					}

					Vector request = new Vector();
					int found = 0;

					for (int i = 0; i < this.screens.size(); ++i) {
						Item2 open;
						if ((open = (Item2) this.screens.elementAt(i)).type == 10 && ((ChoiceItem) open).id == parentId) {
							found = 1;
							this.currentIndex = i;
							break;
						}
					}

					if (found == 0) {
						request.addElement(new Integer(80));

						for (int i = 0; i < this.attributes.size(); ++i) {
							request.addElement(new Integer(((Attribute) this.attributes.elementAt(i)).roomId));
						}

						this.transport.send(request);
						ChoiceItem rooms = new ChoiceItem(parentId, translate("Chat rooms"), 10, new Vector(), 46);
						if (standalone != 0) {
							this.screens.addElement(rooms);
							this.currentIndex = this.screens.size() - 1;
						} else {
							this.screens.setElementAt(rooms, this.currentIndex);
						}

						rooms.pending = true;
					}

					return;
				}
				case 2034: {
					FieldItem lobby = (FieldItem) screen;
					this.statusText = translate("Assigning...");
					this.repaint();
					this.running = true;
					Vector request;
					(request = new Vector()).addElement(new Integer(66));
					request.addElement(new Integer(lobby.id));
					this.transport.send(request);
					return;
				}
				case 2035:
					this.composeForm = new Form(translate("Search chat room"));
					this.composeForm.append(new TextField(translate("Keyword"), "", 50, 0));
					this.composeForm.addCommand(new Command(translate("Submit"), 4, 2044));
					this.composeForm.addCommand(new Command(translate("Cancel"), 2, 2009));
					this.composeForm.setCommandListener(this);
					App.display.setCurrent(this.composeForm);
					return;
				case 2038: {
					int start;
					for (start = 0; ((MenuEntry) this.menuEntries.elementAt(start)).command != 2012; ++start) {
					}

					int position = screen.index;
					this.menuEntries.removeElementAt(position);
					int account = position - start - 1;

					for (int i = 0; i < 4; ++i) {
						if (this.menuStates.size() > account * 4) {
							this.menuStates.removeElementAt(account * 4);
						}
					}

					return;
				}
				case 2040: {
					ChoiceItem room;
					int count = (room = (ChoiceItem) screen).rows.size() - 3;
					if ((room.flags & 4) > 0) {
						--count;
					}

					if (count < room.capacity) {
						this.screens.addElement(new Link(translate("Create chat room"), 51, "http://" + this.host + this.path + "/p/createchatroom?sid=" + this.sessionId + "&p=" + room.id));
						this.currentIndex = this.screens.size() - 1;
						return;
					}

					this.statusText = translate("The chatgroup is full, can't be created.");
					return;
				}
				case 2041: {
					int offset = 0;
					if (this.composeForm.get(0) instanceof StringItem) {
						offset = 1;
					}

					String name;
					if ((name = ((TextField) this.composeForm.get(offset)).getString()).trim().length() > 0) {
						Vector request = new Vector();
						ChoiceItem room = (ChoiceItem) screen;
						request.addElement(new Integer(27));
						request.addElement(name);
						request.addElement(new Integer(room.id));
						request.addElement(new Integer(9));
						request.addElement(new Integer(1));
						request.addElement(new Integer(this.screens.indexOf(screen)));
						this.transport.send(request);
						App.display.setCurrent(this);
						this.statusText = translate("creating...");
						this.running = true;
						this.composeForm = null;
						return;
					}

					if (offset == 0) {
						this.composeForm.insert(0, new StringItem("", translate("Name field is required")));
					}

					return;
				}
				case 2042: {
					ChoiceItem room;
					if ((room = (ChoiceItem) screen).rows.size() < room.capacity) {
						this.composeForm = new Form(translate("Create a chatgroup"));
						this.composeForm.append(new TextField(translate("Group name:"), "", 50, 0));
						this.composeForm.addCommand(new Command(translate("Save"), 4, 2043));
						this.composeForm.addCommand(new Command(translate("Cancel"), 2, 2009));
						this.composeForm.setCommandListener(this);
						App.display.setCurrent(this.composeForm);
						return;
					}

					this.statusText = translate("The chatgoup is full, can't be created.");
					return;
				}
				case 2043: {
					int offset = 0;
					if (this.composeForm.get(0) instanceof StringItem) {
						offset = 1;
					}

					String name;
					if ((name = ((TextField) this.composeForm.get(offset)).getString()).trim().length() > 0) {
						ChoiceItem room = (ChoiceItem) screen;
						Vector request;
						(request = new Vector()).addElement(new Integer(27));
						request.addElement(name);
						request.addElement(new Integer(room.id));
						request.addElement(new Integer(3));
						request.addElement(new Integer(0));
						request.addElement(new Integer(this.screens.indexOf(screen)));
						this.transport.send(request);
						App.display.setCurrent(this);
						this.statusText = translate("creating...");
						this.running = true;
						this.composeForm = null;
						return;
					}

					if (offset == 0) {
						this.composeForm.insert(0, new StringItem("", translate("Name field is required")));
					}

					return;
				}
				case 2044: {
					int offset = 0;
					if (this.composeForm.get(0) instanceof StringItem) {
						offset = 1;
					}

					String keyword;
					if ((keyword = ((TextField) this.composeForm.get(offset)).getString()).trim().length() > 0) {
						Vector request;
						(request = new Vector()).addElement(new Integer(31));
						request.addElement(keyword);
						this.transport.send(request);
						App.display.setCurrent(this);
						this.statusText = translate("Searching...");
						this.composeForm = null;
						return;
					}

					if (offset == 0) {
						this.composeForm.insert(0, new StringItem("", translate("Please enter keyword.")));
					}

					return;
				}
				case 2045: {
					FieldItem lobby;
					if ((lobby = (FieldItem) screen).rows.size() < lobby.capacity) {
						this.composeForm = new Form(translate("Create game table"));
						this.composeForm.append(new TextField(translate("Name:"), "", 50, 0));
						this.composeForm.addCommand(new Command(translate("Save"), 4, 2046));
						this.composeForm.addCommand(new Command(translate("Cancel"), 2, 2009));
						this.composeForm.setCommandListener(this);
						App.display.setCurrent(this.composeForm);
						return;
					}

					this.statusText = translate("The chatgroup is full, can't be created.");
					return;
				}
				case 2046: {
					int offset = 0;
					if (this.composeForm.get(0) instanceof StringItem) {
						offset = 1;
					}

					String name;
					if ((name = ((TextField) this.composeForm.get(offset)).getString()).trim().length() > 0) {
						Vector request = new Vector();
						FieldItem lobby = (FieldItem) screen;
						request.addElement(new Integer(41));
						request.addElement(name);
						request.addElement(new Integer(-lobby.id));
						request.addElement(new Integer(9));
						request.addElement(new Integer(1));
						request.addElement(new Integer(this.screens.indexOf(screen)));
						this.transport.send(request);
						App.display.setCurrent(this);
						this.statusText = translate("creating...");
						this.running = true;
						this.composeForm = null;
						return;
					}

					if (offset == 0) {
						this.composeForm.insert(0, new StringItem("", translate("Name field is required")));
					}

					return;
				}
				case 2050:
					this.screens.addElement(new Link(translate("My circles"), 43, "http://" + this.host + this.path + "/p/mycircle?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 2051:
					this.screens.addElement(new Link(translate("Create a circle"), 43, "http://" + this.host + this.path + "/p/createcircle?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 2052:
					this.screens.addElement(new Link(translate("Search"), 43, "http://" + this.host + this.path + "/p/searchcircle?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 2062:
					if (this.loading) {
						this.compactView = !this.compactView;
						this.refresh();
						return;
					}

					this.statusText = translate("Please wait...");
					return;
				case 2070: {
					Group group = (Group) selection;
					int found = 0;

					for (int i = 0; i < this.screens.size(); ++i) {
						Item2 open;
						if ((open = (Item2) this.screens.elementAt(i)).type == 14 && ((ChoiceItem) open).id == group.id) {
							found = 1;
							this.currentIndex = i;
							break;
						}
					}

					if (found == 0) {
						ChoiceItem room;
						(room = new ChoiceItem(group.id, group.name, 14, group.info, new Vector(), 45)).description = group.description;
						room.flags = group.flags;
						this.screens.addElement(room);
						this.currentIndex = this.screens.size() - 1;
					}

					return;
				}
				case 2100: {
					App.midlet.showInput(translate("My Mini Blog: ") + this.sessionName, this.miniBlog.length() == 0 ? "is " : this.miniBlog, 250, 0);
					String text;
					if ((text = App.midlet.waitForInput(true)).length() > 0 && !text.equals(this.miniBlog) && !text.equals("is ")) {
						this.miniBlog = text;
						((MenuEntry) selection).text = translate("My Mini Blog: ") + this.sessionName + " " + text;
						Vector request;
						(request = new Vector()).addElement(new Integer(12));
						request.addElement(text);
						this.transport.send(request);
					}

					return;
				}
				case 2101: {
					String note = selection.getLabel();
					Selectable contact;
					if ((contact = this.findContact(((Integer) ((MenuEntry) selection).data).intValue())) != null) {
						Item2 existing;
						if ((existing = this.findScreen(contact)) != null) {
							this.currentIndex = this.screens.indexOf(existing);
							return;
						}

						Item2 chat;
						(chat = new ChoiceMenu(contact.getLabel(), 4, new Vector(), 19)).items = new Vector();
						chat.items.addElement(contact);
						chat.items.addElement(((Buddy) contact).getPhone());
						chat.items.addElement(null);
						chat.items.addElement(contact.getLabel());
						chat.rows.addElement(new ChatMessage(-2, note));
						if (contact.getPriority() == 0) {
							chat.rows.addElement(new ChatMessage(-2, contact.getLabel() + translate(" is not online.  You can't send message.")));
						} else {
							chat.rows.addElement(new ChatMessage(-2, contact.getLabel() + translate(" is online. You can send free messages.")));
						}

						this.screens.addElement(chat);
						this.currentIndex = this.screens.size() - 1;
					}

					return;
				}
				case 2102:
					this.screens.addElement(new Link(translate("Mini blog"), 44, "http://" + this.host + this.path + "/p/blog?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 2142: {
					GameItem game = (GameItem) selection;
					this.screens.addElement(new Link(game.getLabel(), game.getIconType(), "http://" + this.host + this.path + "/p/rules?sid=" + this.sessionId + "&gid=" + game.gameId));
					this.currentIndex = this.screens.size() - 1;
					return;
				}
				case 2144: {
					int offset = 0;
					if (this.composeForm.get(0) instanceof StringItem) {
						offset = 1;
					}

					String password = ((TextField) this.composeForm.get(offset)).getString();
					Attribute room = (Attribute) selection;
					if (password.length() > 0 && room.password.equals(password)) {
						App.display.setCurrent(this);
						this.composeForm = null;
						this.enterRoom(room);
						return;
					}

					if (offset == 0) {
						this.composeForm.insert(0, new StringItem("", translate("Incorrect password.")));
					}

					return;
				}
				case 2150:
					this.screens.addElement(new Link(translate("Score"), 50, "http://" + this.host + this.path + "/p/scoreboard?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 2201:
					this.pendingAction = 2202;
					this.statusText = translate("Signing in with two accounts will mix the phonebooks. Are you sure to log out?");
					return;
				case 2202:
					this.pendingAction = 0;
					this.logOut();
					return;
				case 2242: {
					this.statusText = translate("Starting game...");
					Vector request;
					(request = new Vector()).addElement(new Integer(56));
					request.addElement(null);
					request.addElement(new Integer(((FieldItem) screen).singleGameId));
					this.transport.send(request);
					return;
				}
				case 3003: {
					App.midlet.showInput("Content:", "", 250, 0, 0);
					String text;
					if ((text = App.midlet.waitForInput(true)) != null && text.length() > 0) {
						screen.rows.addElement(new ChatMessage(0, text));
						Vector request;
						(request = new Vector()).addElement(new Integer(6));
						request.addElement(new Integer(-1));
						request.addElement(screen.items.elementAt(4));
						request.addElement(text);
						this.transport.send(request);
					}

					return;
				}
				case 3004: {
					App.midlet.showInput("Content:", "", 250, 0, 0);
					String text;
					if ((text = App.midlet.waitForInput(true)) != null && text.length() > 0) {
						screen.rows.addElement(new ChatMessage(0, text));
						Vector request;
						(request = new Vector()).addElement(new Integer(6));
						request.addElement(new Integer(-1));
						request.addElement(((Buddy) screen.items.elementAt(0)).attrs.get(new Integer(100)));
						request.addElement(text);
						this.transport.send(request);
						++((Buddy) screen.items.elementAt(0)).messageCount;
					}

					return;
				}
				case 3005: {
					App.midlet.showInput("Content:", "", 250, 0, 0);
					String text;
					if ((text = App.midlet.waitForInput(true)) != null && text.length() > 0) {
						screen.rows.addElement(new ChatMessage(0, text));
						Vector request;
						(request = new Vector()).addElement(new Integer(32));
						request.addElement(screen.items.elementAt(0));
						request.addElement(text);
						request.addElement(screen.items.elementAt(1));
						request.addElement(screen.items.elementAt(2));
						this.transport.send(request);
					}

					return;
				}
				case 3007: {
					App.display.setCurrent(this);
					Vector request;
					(request = new Vector()).addElement(new Integer(7));
					request.addElement(new Integer(-1));
					request.addElement(((Buddy) screen.items.elementAt(0)).attrs.get(new Integer(100)));

					for (int i = 0; i < this.snapshotRects.length; ++i) {
						try {
							request.addElement(readAll(this.videoControl.getSnapshot(this.snapshotRects[i])));
							if (i == 0 || i == 1) {
								request.addElement("jpg");
							} else if (i == 2) {
								request.addElement("png");
							}

							screen.rows.addElement(new ChatMessage(-1, "[File sending]"));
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
				case 3009:
					this.screens.addElement(new Link((String) screen.items.elementAt(2), 35, "http://" + this.host + this.path + "/p/publicview?sid=" + this.sessionId + "&fid=" + screen.items.elementAt(1)));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 3010:
					this.pendingAction = 1028;
					this.statusText = translate("ATTENTION: This person will be able to see your PHONE NUMBER and will be your trusted friend. Are you sure to add this person?");
					return;
				case 3011:
					if (screen.items.elementAt(4) != null) {
						this.pendingAction = 1029;
						this.statusText = translate("ATTENTION: This person will be able to see your PHONE NUMBER and will be your trusted friend. Are you sure to add this person?");
					}

					return;
				case 3013: {
					ScriptScreen script;
					(script = (ScriptScreen) screen).call("start", null);
					script.setState(1);
					screen.started = true;
					return;
				}
				case 3014:
					screen.started = !screen.started;
					return;
				case 3020: {
					Hashtable fields;
					(fields = new Hashtable()).put(new Integer(1), "");
					fields.put(new Integer(0), "");
					fields.put(new Integer(2), "");
					fields.put(new Integer(3), "");
					fields.put(new Integer(4), "");
					fields.put(new Integer(7), screen.items.elementAt(1));
					fields.put(new Integer(200), new Long(System.currentTimeMillis()));
					this.selectedBuddy = new Buddy(fields);
					this.showNewBuddy();
					return;
				}
				case 3022: {
					String number;
					if (screen.items.elementAt(0) == null) {
						number = screen.text;
					} else {
						number = this.phoneOf((Buddy) screen.items.elementAt(0));
					}

					if (number != null) {
						this.voipAddress = TextUtils.toInternationalNumber(number);
						this.voipSource = this.ownNumber;
						this.screens.addElement(new Link(translate("VOIP call"), 35, "local:///call.htm"));
						this.currentIndex = this.screens.size() - 1;
					}

					return;
				}
				case 3023: {
					String number;
					if (screen.items.elementAt(0) == null) {
						number = screen.text;
					} else {
						number = this.phoneOf((Buddy) screen.items.elementAt(0));
					}

					if (number != null) {
						try {
							App.midlet.platformRequest("tel:+" + TextUtils.toInternationalNumber(number));
						} catch (ConnectionNotFoundException e) {
						}
					}

					return;
				}
				case 3030:
					if (screen.items.elementAt(0) == null) {
						this.inviteNumber = screen.text;
					} else {
						this.inviteNumber = this.phoneOf((Buddy) screen.items.elementAt(0));
					}

					if (this.inviteNumber != null) {
						this.inviteNumber = TextUtils.toInternationalNumber(this.inviteNumber);
					}

					this.screens.addElement(new Link(translate("Invite"), 27, "local:///invite.htm"));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 3032: {
					int i = 0;

					// try each capture locator until a player can be created
					while (i < this.mediaUrls.length) {
						try {
							this.player = Manager.createPlayer(this.mediaUrls[i]);
							this.player.realize();

							try {
								this.videoControl = (VideoControl) this.player.getControl("VideoControl");
								VideoCanvas canvas;
								(canvas = new VideoCanvas(this.videoControl, 3007)).addCommand(new Command(translate("Send"), 4, 3007));
								canvas.addCommand(new Command(translate("Back"), 2, 3008));
								canvas.setCommandListener(this);
								App.display.setCurrent(canvas);
								this.player.start();
								return;
							} catch (Exception e) {
							}

							return;
						} catch (SecurityException e) {
							return;
						} catch (Exception e) {
							++i;
						}
					}

					return;
				}
				case 3033: {
					String number;
					if (screen.items.elementAt(0) == null) {
						number = screen.text;
					} else {
						number = this.phoneOf((Buddy) screen.items.elementAt(0));
					}

					if (number != null) {
						App.midlet.showInput("SMS Content:", "", 2000, 0, 0);
						String text;
						if ((text = App.midlet.waitForInput(true)).length() != 0) {
							Vector request;
							(request = new Vector()).addElement(new Integer(3));
							request.addElement(number);
							request.addElement(text);
							this.transport.send(request);
							screen.rows.addElement(new ChatMessage(0, text));
							this.repaint();
							if (screen.items.elementAt(0) != null) {
								++((Buddy) screen.items.elementAt(0)).messageCount;
							}
						}
					}

					return;
				}
				case 3034:
					if (this.fileChooser == null) {
						this.fileChooser = new FileChooser();
					}

					if (this.fileChooser.browse(null, "")) {
						try {
							screen.rows.addElement(new ChatMessage(-1, "[File sending]"));
							byte[] data = readAll(this.fileChooser.fileData);
							Vector request;
							(request = new Vector()).addElement(new Integer(7));
							request.addElement(new Integer(-1));
							request.addElement(screen.items.elementAt(1));
							request.addElement(data);
							request.addElement(this.fileChooser.fileExtension);
							this.transport.send(request);
						} catch (Exception e) {
						}
					}

					return;
				case 3035: {
					Vector request;
					(request = new Vector()).addElement(new Integer(8));
					request.addElement(new Integer(-1));
					request.addElement(((Buddy) screen.items.elementAt(0)).attrs.get(new Integer(100)));
					this.transport.send(request);
					return;
				}
				case 3052:
					this.pushUploadHandler(3057, 3008);
					return;
				case 3053: {
					this.statusText = translate("Uploading...");
					App.display.setCurrent(this);
					Vector request;
					(request = new Vector()).addElement(new Integer(57));

					for (int i = 0; i < this.snapshotRects.length; ++i) {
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
				case 3054: {
					App.display.setCurrent(this);
					Vector request;
					(request = new Vector()).addElement(new Integer(57));

					for (int i = 0; i < this.snapshotRects.length; ++i) {
						try {
							request.addElement(readAll(this.photoBytes));
							Date now;
							String stamp = String.valueOf((now = new Date()).getTime());
							request.addElement("jpg");
							String fileName = stamp + ".jpg";
							this.commandId = 3;
							this.fileChooser = new FileChooser(3);
							this.fileChooser.browse(this.photoBytes, fileName);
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
				case 3055: {
					App.display.setCurrent(this);
					Vector request;
					(request = new Vector()).addElement(new Integer(63));

					for (int i = 0; i < this.snapshotRects.length; ++i) {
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

					this.commandId = 3053;
					return;
				}
				case 3056: {
					this.statusText = translate("Uploading...");
					App.display.setCurrent(this);
					Vector request;
					(request = new Vector()).addElement(new Integer(64));

					for (int i = 0; i < this.snapshotRects.length; ++i) {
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
				case 3057:
					App.display.setCurrent(this);

					for (int i = 0; i < this.snapshotRects.length; ++i) {
						try {
							this.photoBytes = this.videoControl.getSnapshot(this.snapshotRects[i]);
							Image image = Image.createImage(this.photoBytes, 0, this.photoBytes.length);
							this.photoForm = new Form(translate("Photo"));
							this.photoForm.append(image);
							this.photoForm.addCommand(new Command(translate("Post"), 4, 3053));
							this.photoForm.addCommand(new Command(translate("Post as home picture"), 5, 3056));
							this.photoForm.addCommand(new Command(translate("Save to phone and post"), 6, 3054));
							this.photoForm.addCommand(new Command(translate("Send to friends and post"), 7, 3055));
							this.photoForm.addCommand(new Command(translate("Cancel"), 2, 3008));
							this.photoForm.setCommandListener(this);
							App.display.setCurrent(this.photoForm);
							return;
						} catch (SecurityException e) {
							return;
						} catch (Exception e) {
						}
					}

					return;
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
				case 4010: {
					int standalone = 0;
					int parentId;
					if (screen.type == 1) {
						parentId = -1;
						standalone = 1;
					} else {
						FieldItem current;
						parentId = (current = (FieldItem) screen).parentId;
					}

					int found = 0;

					for (int i = 0; i < this.screens.size(); ++i) {
						Item2 open;
						if ((open = (Item2) this.screens.elementAt(i)).type == 12 && ((FieldItem) open).id == parentId) {
							found = 1;
							this.currentIndex = i;
							break;
						}
					}

					if (found == 0) {
						Vector request;
						(request = new Vector()).addElement(new Integer(65));
						request.addElement(new Integer(parentId));
						this.transport.send(request);
						FieldItem lobby = new FieldItem(parentId, translate("Game lobby"), 12, new Vector(), 42);
						if (standalone != 0) {
							this.screens.addElement(lobby);
							this.currentIndex = this.screens.size() - 1;
						} else {
							this.screens.setElementAt(lobby, this.currentIndex);
						}

						lobby.pending = true;
					}

					return;
				}
				case 4011: {
					int position = this.menuEntries.indexOf(selection) - this.menuEntries.indexOf(this.menuAnchorEnd) - 1;
					Vector game;
					int lobbyId = ((Integer) (game = (Vector) this.groupLists.elementAt(position)).elementAt(0)).intValue();
					Vector request = new Vector();
					int found = 0;

					for (int i = 0; i < this.screens.size(); ++i) {
						Item2 open;
						if ((open = (Item2) this.screens.elementAt(i)).type == 12 && ((FieldItem) open).id == lobbyId) {
							found = 1;
							this.currentIndex = i;
							break;
						}
					}

					if (found == 0) {
						request.addElement(new Integer(65));
						request.addElement(new Integer(lobbyId));
						this.transport.send(request);
						FieldItem lobby = new FieldItem(lobbyId, (String) game.elementAt(1), 12, new Vector(), 1000 + ((Integer) game.elementAt(8)).intValue() - 1);
						this.screens.addElement(lobby);
						this.currentIndex = this.screens.size() - 1;
						lobby.pending = true;
					}

					return;
				}
				case 4012:
					this.screens.addElement(new Link(selection.getLabel(), selection.getIconType(), "http://" + this.host + this.path + ((MenuEntry) selection).getPath() + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 4013:
					this.screens.addElement(new Link(selection.getLabel(), selection.getIconType(), "http://" + this.host + this.path + ((GameItem) selection).path + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 4016: {
					FieldItem lobby = (FieldItem) screen;
					Vector request;
					(request = new Vector()).addElement(new Integer(37));
					request.addElement(new Integer(lobby.id));
					this.transport.send(request);
					return;
				}
				case 4018: {
					GameItem game;
					if (((game = (GameItem) selection).flags & 1) > 0) {
						int found = 0;

						for (int i = 0; i < this.screens.size(); ++i) {
							Item2 open;
							if ((open = (Item2) this.screens.elementAt(i)).type == 12 && ((FieldItem) open).id == game.roomId) {
								found = 1;
								this.currentIndex = i;
								break;
							}
						}

						if (found == 0) {
							Vector request;
							(request = new Vector()).addElement(new Integer(65));
							request.addElement(new Integer(game.roomId));
							this.transport.send(request);
							Vector players = new Vector();
							Vector tables = new Vector();
							FieldItem lobby;
							if (game.mode == 1) {
								lobby = new FieldItem(game.roomId, game.name, 12, players, tables, game.getIconType());
								this.screens.addElement(lobby);
								lobby.messages.addElement(new ChatMessage(-2, this.sessionName + translate(" joined this game room.")));
								this.currentIndex = this.screens.size() - 1;
							} else {
								lobby = new FieldItem(game.roomId, game.name, 12, tables, game.getIconType());
								this.screens.setElementAt(lobby, this.currentIndex);
							}

							lobby.pending = true;
						}

						return;
					}

					this.statusText = translate("Not allowed to enter this room.");
					return;
				}
				case 4035:
					this.composeForm = new Form(translate("Search game table"));
					this.composeForm.append(new TextField(translate("Keyword"), "", 50, 0));
					this.composeForm.addCommand(new Command(translate("Submit"), 4, 4044));
					this.composeForm.addCommand(new Command(translate("Cancel"), 2, 2009));
					this.composeForm.setCommandListener(this);
					App.display.setCurrent(this.composeForm);
					return;
				case 4036:
					this.composeForm = new Form(translate("Search player"));
					this.composeForm.append(new TextField(translate("Keyword"), "", 50, 0));
					this.composeForm.addCommand(new Command(translate("Submit"), 4, 4045));
					this.composeForm.addCommand(new Command(translate("Cancel"), 2, 2009));
					this.composeForm.setCommandListener(this);
					App.display.setCurrent(this.composeForm);
					return;
				case 4044: {
					int offset = 0;
					if (this.composeForm.get(0) instanceof StringItem) {
						offset = 1;
					}

					String keyword;
					if ((keyword = ((TextField) this.composeForm.get(offset)).getString()).trim().length() > 0) {
						Vector request;
						(request = new Vector()).addElement(new Integer(39));
						request.addElement(keyword);
						this.transport.send(request);
						App.display.setCurrent(this);
						this.statusText = translate("Searching...");
						this.composeForm = null;
						return;
					}

					if (offset == 0) {
						this.composeForm.insert(0, new StringItem("", translate("Please enter keyword.")));
					}

					return;
				}
				case 4045: {
					int offset = 0;
					if (this.composeForm.get(0) instanceof StringItem) {
						offset = 1;
					}

					String keyword;
					if ((keyword = ((TextField) this.composeForm.get(offset)).getString()).trim().length() > 0) {
						Vector request;
						(request = new Vector()).addElement(new Integer(42));
						request.addElement(keyword);
						this.transport.send(request);
						App.display.setCurrent(this);
						this.statusText = translate("Searching...");
						this.composeForm = null;
						return;
					}

					if (offset == 0) {
						this.composeForm.insert(0, new StringItem("", translate("Please enter keyword.")));
					}

					return;
				}
				case 4052:
					this.pushUploadHandler(4053, 1008);
					return;
				case 4053: {
					App.display.setCurrent(this);
					this.statusText = translate("Uploading...");
					Vector request;
					(request = new Vector()).addElement(new Integer(78));

					for (int i = 0; i < this.snapshotRects.length; ++i) {
						try {
							request.addElement(readAll(this.videoControl.getSnapshot(this.snapshotRects[i])));
							if (i == 0 || i == 1) {
								request.addElement("jpg");
							} else if (i == 2) {
								request.addElement("png");
							}

							request.addElement(new Integer(this.photoSize));
							this.transport.send(request);
							break;
						} catch (SecurityException e) {
							break;
						} catch (Exception e) {
						}
					}

					this.commandId = 1008;
					return;
				}
				case 4059:
					if (this.fileChooser == null) {
						this.fileChooser = new FileChooser();
					}

					if (this.fileChooser.browse(null, "")) {
						try {
							this.statusText = translate("Uploading ...");
							byte[] data = readAll(this.fileChooser.fileData);
							Vector request;
							(request = new Vector()).addElement(new Integer(78));
							request.addElement(data);
							request.addElement(this.fileChooser.fileExtension);
							request.addElement(new Integer(this.photoSize));
							this.transport.send(request);
						} catch (Exception e) {
						}
					}

					return;
				case 5016:
					if (screen.type == 12) {
						FieldItem lobby;
						(lobby = (FieldItem) screen).showingMembers = false;
						lobby.dirty = true;
						return;
					}

					if (screen.type == 10) {
						ChoiceItem room;
						(room = (ChoiceItem) screen).showingMembers = false;
						room.dirty = true;
					}

					return;
				case 5017:
					if (screen.type == 12) {
						FieldItem lobby;
						(lobby = (FieldItem) screen).showingMembers = true;
						lobby.dirty = true;
						if (lobby.focusArea == 0) {
							lobby.savedIndex = lobby.index;
						}

						lobby.focusArea = 1;
						lobby.index = -1;
						return;
					}

					if (screen.type == 10) {
						ChoiceItem room;
						(room = (ChoiceItem) screen).showingMembers = true;
						room.dirty = true;
						if (room.focusArea == 0) {
							room.savedIndex = room.index;
						}

						room.focusArea = 1;
						room.index = -1;
					}

					return;
				case 6002:
					this.pushUploadHandler(1007, 1008);
					return;
				case 6005:
					if (screen.type == 14) {
						ChoiceItem group = (ChoiceItem) screen;
						Vector request;
						(request = new Vector()).addElement(new Integer(315));
						request.addElement(new Integer(group.id));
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
				case 6006:
					if (screen.type == 14) {
						Vector request;
						(request = new Vector()).addElement(new Integer(303));
						ChoiceItem group = (ChoiceItem) screen;
						request.addElement(new Integer(group.id));
						this.transport.send(request);
						this.screens.removeElementAt(this.currentIndex);
						--this.currentIndex;

						for (int i = 0; i < this.groups.size(); ++i) {
							if (((Group) this.groups.elementAt(i)).id == group.id) {
								this.groups.removeElementAt(i);
								if (this.compactView) {
									this.refresh();
								}

								return;
							}
						}
					}

					return;
				case 6007:
					this.screens.addElement(new Link(translate("Invite friends"), 50, "http://" + this.host + this.path + "/p/invitetogroup?sid=" + this.sessionId + "&gid=" + ((ChoiceItem) screen).id));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 6008:
					this.screens.addElement(new Link(translate("Delete members"), 50, "http://" + this.host + this.path + "/p/deletegroupmembers?sid=" + this.sessionId + "&gid=" + ((ChoiceItem) screen).id));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 6009:
					this.statusText = null;
					this.pendingAction = 0;
					if (screen.type == 14) {
						Vector request;
						(request = new Vector()).addElement(new Integer(306));
						ChoiceItem group = (ChoiceItem) screen;
						request.addElement(new Integer(group.id));
						this.transport.send(request);
						this.screens.removeElementAt(this.currentIndex);
						--this.currentIndex;

						for (int i = 0; i < this.groups.size(); ++i) {
							if (((Group) this.groups.elementAt(i)).id == group.id) {
								this.groups.removeElementAt(i);
								if (this.compactView) {
									this.refresh();
								}

								return;
							}
						}
					}

					return;
				case 6010:
					this.pendingAction = 6009;
					this.statusText = translate("Do you really want to disband this group?");
					return;
				case 6015:
					this.screens.addElement(new Link(translate("View a group"), 45, "http://" + this.host + this.path + "/p/editgroup?sid=" + this.sessionId + "&gid=" + ((ChoiceItem) screen).id));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 6020:
					this.screens.addElement(new Link(translate("Create a group"), 45, "http://" + this.host + this.path + "/p/creategroup?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 6022:
					this.screens.addElement(new Link(translate("Search"), 45, "http://" + this.host + this.path + "/p/searchgroup?sid=" + this.sessionId));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 6030: {
					int roomId = ((Integer) this.ruleQueue.elementAt(0)).intValue();
					this.ruleValues.addElement(this.ruleQueue.elementAt(0));
					this.ruleQueue.removeElementAt(0);
					this.ruleQueue.removeElementAt(0);
					Vector request;
					(request = new Vector()).addElement(new Integer(21));
					request.addElement(new Integer(roomId));
					this.transport.send(request);
					TextUtils.saveRecord("papayachatroomrule", TextUtils.serialize(this.ruleValues));
					if (this.ruleQueue.size() > 0) {
						this.statusText = (String) this.ruleQueue.elementAt(1);
						this.nextAction = 6030;
						return;
					}

					this.statusText = null;
					this.pendingAction = 0;
					return;
				}
				case 6031: {
					int roomId = ((Integer) this.ruleQueue.elementAt(0)).intValue();
					this.ruleQueue.removeElementAt(0);
					this.ruleQueue.removeElementAt(0);

					for (int i = 0; i < this.screens.size(); ++i) {
						if (((Item2) this.screens.elementAt(i)).type == 10 && ((ChoiceItem) this.screens.elementAt(i)).id == roomId) {
							this.screens.removeElementAt(i);
							break;
						}
					}

					if (this.ruleQueue.size() > 0) {
						this.statusText = (String) this.ruleQueue.elementAt(1);
						this.pendingAction = 6030;
						return;
					}

					this.statusText = null;
					this.pendingAction = 0;
					return;
				}
				case 6040:
					this.screens.addElement(new Link(translate("Rule"), 46, "http://" + this.host + this.path + "/p/chatroomrule?sid=" + this.sessionId + "&rid=" + ((ChoiceItem) screen).id));
					this.currentIndex = this.screens.size() - 1;
					return;
				case 9502:
					if (screen.index == -1 && screen.type == 2) {
						this.currentIndex = 0;
					}

					screen.index = -1;
					screen.cursor = 0;
					return;
				case 9503: {
					Vector request;
					(request = new Vector()).addElement(new Integer(5));
					request.addElement(screen.items.elementAt(0));
					this.transport.send(request);
					this.screens.removeElementAt(this.currentIndex);
					return;
				}
				case 9513:
					this.screens.removeElementAt(this.currentIndex);
					return;
				case 9515:
					if (screen.type == 9) {
						this.leaveScript((ScriptScreen) screen);
					}

					this.screens.removeElementAt(this.currentIndex);
					--this.currentIndex;
					return;
				case 9516: {
					ChoiceItem room = (ChoiceItem) screen;
					Vector request;
					(request = new Vector()).addElement(new Integer(23));
					request.addElement(new Integer(room.id));
					this.transport.send(request);
					this.screens.removeElementAt(this.currentIndex);
					--this.currentIndex;
					return;
				}
				case 9520:
					this.commandId = 9521;
					return;
				case 9521: {
					this.statusText = null;
					this.pendingAction = 0;
					FieldItem lobby;
					if ((lobby = (FieldItem) screen).id > 0) {
						Vector request;
						(request = new Vector()).addElement(new Integer(35));
						request.addElement(new Integer(lobby.id));
						this.transport.send(request);
					}

					this.screens.removeElementAt(this.currentIndex);
					--this.currentIndex;

					for (int i = 0; i < this.screens.size(); ++i) {
						ScriptScreen script;
						if (((Item2) this.screens.elementAt(i)).type == 9 && (script = (ScriptScreen) this.screens.elementAt(i)).ownerId == lobby.id) {
							this.screens.removeElementAt(i);
							if (i <= this.currentIndex) {
								--this.currentIndex;
							}

							return;
						}
					}

					return;
				}
				case 9531:
					this.screens.removeElementAt(this.currentIndex);
					return;
				case 9701:
					this.screens.removeElementAt(this.currentIndex);
					return;
				case 9706:
					this.screens.removeElementAt(this.currentIndex);
					return;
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
				case 9999:
					this.statusText = translate("Saving your important changes to the server. This might take several seconds...");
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

					App.exit();
					return;
				default:
					return;
			}
		}
	}
}
