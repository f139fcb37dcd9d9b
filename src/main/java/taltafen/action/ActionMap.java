/*
 * Builds a string-keyed table of the application's actions, each created around the one Session
 * returned by the startup panel's getApp, and lets callers fetch an action by key or call
 * detachListeners on all of them at once. The constructor fixes the whole key set; nothing else in
 * this class adds or removes entries. Values are read back as SessionAction, so every stored
 * action is expected to be of that type.
 */
package taltafen.action;

import java.util.Enumeration;
import java.util.Hashtable;

import taltafen.ui.StartupPanel;

/**
 * Manages the collection of keys-actions
 * at the higher level in the class hierarchy 
 * for the entire application instance.
 */
public final class ActionMap extends Hashtable {

	/**
	 * All actions built here receive the same Session object, obtained once before any put.
	 */
	public ActionMap(StartupPanel startupPanel) {

        final Session session = startupPanel.getApp();
		put("new", new NewCategoryAction(session));
		put("open", new FileOpenAction("Open...", session));
		put("openLocal", new StartingFileAction(session));
		put("save", new SaveAction("Save", session));
		put("saveAs", new SaveAction("SaveAs...", session));
		put("openScore", new FileOpenAction("OpenScore...", session));
		put("saveScore", new SaveAction("SaveScore...", session));
		put("print", new PrintAction(session));
		put("loadPreferences", new LoadPreferencesAction(session));
		put("savePreferences", new SaveAction("SaveConfiguration...", session));
		put("startFaster", new StartFasterAction(session, false));
		// Several entries, such as exit, find, help and about, are SettingsStore objects that
		// differ only in the name string passed to them.
		put("exit", new SettingsStore("Exit", session));

		put("cut", new CutAction(session));
		put("copy", new ClipboardCopier(session));
		put("paste", new PasteAction(session));
		put("find", new SettingsStore("Find...", session));
		put("findNext", new FindNextAction(session));

		put("deleteCategory", new DeleteCategoryAction(session));
		put("addCategory", new AddCategoryAction(session));
		put("addElement", new AddElementAction(session));
		put("deleteElements", new DeleteElementsAction(session));
		put("properties", new PropertiesAction(session));
		put("showColumns", new ShowColumnsAction(session));
		// The levels array is static, so it is already initialised when this constructor runs even
		// though it is declared further down.
		put("viewLevelMin", new ToggleSettingAction("ViewLevelMin", levels, 100, session));
		put("viewLevelMax", new ToggleSettingAction("ViewLevelMax", levels, 100, session));
		put("includeSubCat", new ToggleSettingAction("IncludeSubCategories", 200, session));
		put("look&feel", new LookAndFeelAction(session));
        // The order of these locale names is the order handed to the locale toggle action.
        String[] localeValues = {"Default","English","Français","Italiano","Español","Deutsch","Nederlands","Čeština"};
		put("chooseUILg", new ToggleSettingAction("Locale", localeValues, 100, session));

		put("showKeys", new SettingsStore("Accent", session));
		put("genOptions", new SettingsStore("GenOptions...", session));
		put("playSound", new PlaySoundAction(session));
		put("ask", new NextAction(session));
		put("checkAnswer", new AnswerAction(session));
		// The category names are fetched once, when the map is built, and the same array is shared
		// by the From and To actions.
		String[] values = session.getCategoryStructure().getCategoryNames();
		put("from", new ToggleSettingAction("From", values, 150, session));
		put("to", new ToggleSettingAction("To", values, 150, session));
		put("questionOptions", new SettingsStore("QuestionOpt...", session));

		// Link actions take a label, a URL template and a number passed unchanged to
		// OpenLinkAction; this group passes 0 and the group below passes -1.
		put("britannica", new OpenLinkAction ("Britannica", "http://search.britannica.com/bcom/search/results/1,5843,,00.html?p_query0=$&chooseSearch=0",0,session));
		put("wikipedia", new OpenLinkAction ("Wikipedia", "http://en.wikipedia.org/wiki/",0,session));
		put("wiktionary", new OpenLinkAction ("Wiktionary", "http://en.wiktionary.org/wiki/",0,session));
		put("cambridge", new OpenLinkAction ("Cambridge", "http://www.cup.cam.ac.uk/elt/dictionary/default.asp?String=$*1%2B0&ACT=SELECT",0,session));
		put("dictionary", new OpenLinkAction ("Dictionary", "http://www.dictionary.com/cgi-bin/dict.pl?term=",0,session));
		put("collins", new OpenLinkAction ("Collins Student","http://springbank.linguistics.ruhr-uni-bochum.de:8099index.html/cgi-bin/search.sh?tmpl=tmpls&itmpl=tmpls&form=",0,session));
		put("wordsmyth", new OpenLinkAction ("Wordsmyth", "http://www.wordsmyth.net/live/home.php?script=search&matchtype=exact&matchent=",0,session));
		put("encarta", new OpenLinkAction ("MS Encarta", "http://encarta.msn.com/find/search.asp?search=",0,session));
		put("webster1828", new OpenLinkAction ("Webster's 1828", "http://www.christiantech.com/cgi-bin/webster.exe?search_for_cgi-bin_texts_web1828=",0,session));
		put("webster1913", new OpenLinkAction ("Webster's 1913", "http://machaut.uchicago.edu/cgi-bin/WEBSTER.sh?WORD=",0,session));
		put("allwords", new OpenLinkAction ("Allwords", "http://www.allwords.com/query.php?SearchType=0&Keyword=$&goquery=Find+it%21&Language=ENG&NLD=1&FRA=1&DEU=1&ITA=1&ESP=1",0,session));
		put("infoplease", new OpenLinkAction("Infoplease", "http://www.infoplease.com/search.php3?query=$&in=all",0,session));
		put("russian", new OpenLinkAction("Russian dictionary", "http://www.rambler.ru/dict/scripts/go.cgi?where=enru&start=0&count=15&query=",0,session));

		put("altavista", new OpenLinkAction ("Altavista Images", "http://www.altavista.com/image/results?pg=q&stype=simage&imgset=2&q=",-1,session));
		put("yahoo", new OpenLinkAction ("Yahoo Images", "http://search.gallery.yahoo.com/search/corbis?p=",-1,session));
		put("google", new OpenLinkAction ("Google Images", "http://images.google.com/images?q=",-1,session));
		put("googleWeb", new OpenLinkAction ("Google", "http://www.google.com/custom?domains=wikipedia.org%3Bwiktionary.org&q=$&sa=Google+Search&sitesearch=&client=pub-0000000000000000&forid=1&ie=ISO-8859-1&oe=ISO-8859-1&safe=active&cof=GALT%3A%23008000%3BGL%3A1%3BDIV%3A%230066CC%3BVLC%3A663399%3BAH%3Acenter%3BBGC%3AFFFFFF%3BLBGC%3AFFFFFF%3BALC%3A0000FF%3BLC%3A0000FF%3BT%3A000000%3BGFNT%3A0000FF%3BGIMP%3A0000FF%3BLH%3A50%3BLW%3A187%3BL%3Ahttp%3A%2F%2Fwww.vocabtool.example%2Fimages%2Flogo2.jpg%3BS%3Ahttp%3A%2F%2Fwww.vocabtool.example%2F%3BFORID%3A1&hl=en",-1,session));
		put("answers", new OpenLinkAction ("Answers", "http://www.answers.com/",-1,session));
		
		put("help", new SettingsStore("Index...", session));
		put("helpOnline", new SettingsStore("HelpOnline", session));
		put("register", new SettingsStore("Register...", session));
		put("deploy", new SettingsStore("DeployOnIntranet", session));
		put("runOnline", new SettingsStore("RunOnline", session));
		put("about", new SettingsStore("About...", session));
		// Only this put is guarded: if building the memory action throws, the exception is
		// swallowed, the key stays absent and getAction("memory") returns null.
		try {
			put("memory", new SettingsStore("Memory...", session));
		} catch (Exception exc) {
		}
	}

	/**
	 * Ten level labels, "1" to "10", shared by the minimum and maximum view-level actions.
	 */
	private static String[] levels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

	/**
	 * Each value is cast to SessionAction before detachListeners is called on it, so a value of
	 * any other type would end the walk with a ClassCastException.
	 */
	public final void refreshAll() {
		Enumeration enum_ = elements();
		while (enum_.hasMoreElements()) {
			SessionAction action = (SessionAction) enum_.nextElement();
			action.detachListeners();
		}
	}


	/**
	 * An unknown key gives null, since Hashtable.get returns null for it and the cast passes null
	 * through.
	 */
	public final SessionAction getAction(String key) {
		return (SessionAction) get(key);
	}
}
