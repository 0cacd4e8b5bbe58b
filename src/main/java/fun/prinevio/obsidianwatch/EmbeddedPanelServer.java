/*
 * Serves a local admin panel and a small JSON agent API from one embedded JDK HTTP server, using
 * records read from the shared store and settings from the config. Every request enters handle,
 * which first resolves a display language into a per-thread slot and then dispatches on the exact
 * request path. Pages are assembled as HTML strings: each page method builds its content,
 * pageShell or dashboardPage wraps it in a top bar, and shell adds the sidebar, site header,
 * inline language styles and script around it. All translated text comes from t, which reads the
 * per-thread language, so the language must be set before any page method runs. Responses leave
 * through bytes or rawBytes, and start must have bound the server before any request arrives.
 */
package fun.prinevio.obsidianwatch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Holds the running server plus the config, store and log sink it was built with; none of the
 * three are replaced after construction, so every request reads the live config and store objects.
 */
final class EmbeddedPanelServer {
	/**
	 * Read on each request rather than copied, so changes made to this object elsewhere show up on
	 * the next page load.
	 */
	private final OwConfig config;
	/**
	 * Source of every record shown or matched; several page methods call all() more than once per
	 * render, each time reading whatever the store holds at that moment.
	 */
	private final LocalRecordStore store;
	/**
	 * Receives a single start-up message; nothing else in this class writes to it.
	 */
	private final Consumer<String> log;
	/**
	 * Non-null only between a successful start and the next stop; both methods are synchronized on
	 * this instance, so checking and replacing this field never interleave.
	 */
	private HttpServer server;
	/**
	 * One language code per worker thread; handle sets it at the start of each exchange, before
	 * any call to t, so the text for a request follows that request's own language even though
	 * pool threads are reused.
	 */
	private final ThreadLocal<String> currentLang = ThreadLocal.withInitial(() -> "en");

	EmbeddedPanelServer(OwConfig config, LocalRecordStore store, Consumer<String> log) {
		this.config = config;
		this.store = store;
		this.log = log;
	}

	/**
	 * Does nothing when the embedded panel is turned off in the config or a server is already
	 * running, so calling it twice is harmless. If binding the host and port fails, create throws
	 * before the field is assigned, the field stays null, and the IOException is rethrown as a
	 * RuntimeException naming the address, so a later call can try again.
	 */
	synchronized void start() {
		if (!config.embeddedCoreEnabled || server != null)
			return;
		try {
			// A backlog of 0 asks the JDK server to use the system default queue length for
			// pending connections.
			server = HttpServer.create(new InetSocketAddress(config.embeddedCoreHost, config.embeddedCorePort), 0);
			// A single context at the root sends every path to handle, which does all routing
			// itself; a new route needs a branch there, not another context.
			server.createContext("/", this::handle);
			// A cached pool creates threads as requests arrive and reuses idle ones, so slow page
			// renders do not block other requests. Marking the threads as daemons means they never
			// keep the JVM alive once the host shuts down.
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "ObsidianWatch-AIO-Panel");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			log.accept("Embedded AIO panel started: " + config.dashboardUrl());
		} catch (IOException e) {
			throw new RuntimeException("Failed to start Obsidian Watch panel on " + config.embeddedCoreHost + ":"
					+ config.embeddedCorePort, e);
		}
	}

	/**
	 * Waits at most one second for in-flight exchanges before closing, then clears the field so a
	 * later start builds a fresh server instead of returning early.
	 */
	synchronized void stop() {
		if (server != null) {
			server.stop(1);
			server = null;
		}
	}

	/**
	 * Order of the checks matters: stylesheet, script and agent API paths are matched before the
	 * dashboard token test, so they answer without the token, while every HTML page lives under
	 * "/d/" plus the token. Any exception from a branch is turned into a 500 error page rendered
	 * in the same language. For example, with token "abc", a request for "/d/abc/records?q=steve"
	 * reaches the records branch, and "/d/xyz/records" gets the plain-text 404.
	 */
	private void handle(HttpExchange ex) throws IOException {
		try {
			// Must run before any branch, because every branch, including the error page in the
			// catch block, builds text through t, which reads this value.
			currentLang.set(resolveLanguage(ex));
			// getPath returns the decoded path without the query string, so "?lang=fr" or "?q=..."
			// never affects which branch is chosen.
			String path = ex.getRequestURI().getPath();
			if (path.equals("/panel/panel.css")) {
				resource(ex, "panel/panel.css", "text/css; charset=utf-8");
				return;
			}
			// Asset paths are exact matches; any other file under "/panel/" falls through to the
			// token check and gets the plain-text 404.
			if (path.equals("/panel/panel.js")) {
				resource(ex, "panel/panel.js", "application/javascript; charset=utf-8");
				return;
			}
			if (path.equals("/api/v1/core/status")) {
				json(ex, status());
				return;
			}
			// A prefix match, so "/api/v1/agent/heartbeat" and any longer path starting with it
			// get the same fixed answer; the message text follows the request language.
			if (path.startsWith("/api/v1/agent/heartbeat")) {
				json(ex, Map.of("ok", true, "message", t("heartbeat_ok")));
				return;
			}
			// Everything after this prefix is handed to handlePlayer, which takes only the final
			// path segment as the player id.
			if (path.startsWith("/api/v1/agent/player/")) {
				handlePlayer(ex);
				return;
			}
			// Answers with a bare acknowledgement; the request body is never read.
			if (path.startsWith("/api/v1/agent/action-log")) {
				json(ex, Map.of("ok", true));
				return;
			}
			// Every dashboard link is built from this same prefix, so changing the token in the
			// config moves the whole panel to a new URL.
			String root = "/d/" + config.dashboardToken;
			// Pages outside the dashboard token get no panel shell, whose links carry the token
			if (!path.equals(root) && !path.startsWith(root + "/")) {
				bytes(ex, 404, "text/plain; charset=utf-8", t("page_not_found"));
				return;
			}
			// The bare prefix, with no trailing slash, is the only path that reaches the
			// dashboard; "/d/abc/" with a slash falls through to the in-panel 404 page.
			if (path.equals(root)) {
				html(ex, dashboardPage());
				return;
			}
			// The optional "q" parameter filters the list. For q "steve", the subtitle becomes the
			// translated "Search results for" text followed by the search text in quotes, and
			// pageShell escapes it, so raw query text can't add markup there.
			if (path.equals(root + "/records")) {
				Map<String, String> q = query(ex.getRequestURI());
				String search = q.getOrDefault("q", "");
				String subtitle = search.isBlank() ? t("records_subtitle") : t("search_results_for") + " “" + search + "”.";
				html(ex, pageShell(t("ban_records"), subtitle, recordsPage(search), "<a class='primary' href='" + root + "/records/new'>" + t("add_record_btn") + "</a>"));
				return;
			}
			// Renders the empty form; an empty error string means no error banner is shown.
			if (path.equals(root + "/records/new")) {
				html(ex, pageShell(t("add_record"), t("add_record_subtitle"), addRecordForm(""), ""));
				return;
			}
			// The form on the add page submits with GET to this path, so the new record's fields
			// arrive in the query string.
			if (path.equals(root + "/records/new/create")) {
				createRecord(ex);
				return;
			}
			// Both paths show the same join log page; the sidebar links to "/events".
			if (path.equals(root + "/events") || path.equals(root + "/logs")) {
				html(ex, pageShell(t("join_logs"), t("join_logs_subtitle"), logsPage(), ""));
				return;
			}
			// Shows the same imports table the dashboard embeds, with the import command shown in
			// the top bar.
			if (path.equals(root + "/imports")) {
				html(ex, pageShell(t("imports"), t("imports_subtitle"), importsPage(), "<code>/ow import bans run</code>"));
				return;
			}
			if (path.equals(root + "/policy")) {
				html(ex, pageShell(t("rules_messages"), t("rules_subtitle"), policyPage(), ""));
				return;
			}
			if (path.equals(root + "/risk")) {
				html(ex, pageShell(t("safety_check"), t("safety_subtitle"), safetyPage(), ""));
				return;
			}
			if (path.equals(root + "/audit")) {
				html(ex, pageShell(t("history"), t("history_subtitle"), auditPage(), ""));
				return;
			}
			// Four sidebar entries share one placeholder tools page, so each of them renders
			// identical content.
			if (path.equals(root + "/export") || path.equals(root + "/restore") || path.equals(root + "/ops")
					|| path.equals(root + "/global")) {
				html(ex, pageShell(t("tools"), t("tools_subtitle"), toolsPage(), ""));
				return;
			}
			// A path inside the token prefix that matches no branch gets the full panel shell with
			// a 404 status, unlike paths outside the prefix, which get bare text.
			html(ex, pageShell(t("not_found"), t("not_found_subtitle"), "<section class='card'><h2>" + t("page_not_found") + "</h2><p class='muted'>" + t("use_sidebar") + "</p></section>", ""),
					404);
		} catch (Exception e) {
			// Exception messages can be null or contain markup; esc turns null into an empty
			// string and escapes everything else before it is placed in the page.
			html(ex, pageShell(t("error"), t("error_subtitle"), "<section class='card'><h2>" + t("something_broke") + "</h2><p class='muted'>" + esc(e.getMessage()) + "</p></section>", ""),
					500);
		}
	}

	/**
	 * Builds the status answer; a LinkedHashMap keeps keys in insertion order, so "ok" comes
	 * first. The record count is the size of the store's full list at the moment of the call.
	 */
	private Map<String, Object> status() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("ok", true);
		m.put("mode", "AIO_LOCAL");
		m.put("server_id", config.serverId);
		m.put("records", store.all().size());
		m.put("global_push_enabled", config.globalPushEnabled);
		m.put("global_pull_enabled", config.globalPullEnabled);
		return m;
	}

	/**
	 * Looks up a joining player for the agent. The id is the last path segment, and name and
	 * ip_hash come from the query, e.g. "/api/v1/agent/player/1234?name=Alex" gives id "1234",
	 * name "Alex" and an empty hash. A path ending in "/" yields an empty id. Without a match the
	 * answer is a fixed watch-only reply with zero matches.
	 */
	private void handlePlayer(HttpExchange ex) throws IOException {
		URI u = ex.getRequestURI();
		String uuid = pathTail(u.getPath());
		Map<String, String> q = query(u);
		String name = q.getOrDefault("name", "");
		String ipHash = q.getOrDefault("ip_hash", "");
		// Only the first record the store reports is used, so "matches" can only be 0 or 1 in
		// these answers.
		LocalRecord r = store.firstMatch(name, uuid, ipHash);
		if (r == null) {
			json(ex, Map.of("ok", true, "matches", 0, "action", "NOTIFY_ONLY"));
			return;
		}
		// The action and duration come from the record combined with the config, so the same
		// record can answer differently after the main rule changes.
		OwAction action = r.effectiveAction(config);
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("ok", true);
		out.put("matches", 1);
		out.put("local_record_id", r.id);
		out.put("status", "APPROVED_LOCAL");
		out.put("action", action.name());
		out.put("reason", r.reason);
		out.put("duration", r.effectiveDuration(config));
		out.put("actions_enabled", config.actionsEnabled);
		json(ex, out);
	}

	/**
	 * Counts active records and derives the rest as disabled: with 5 records of which 3 are
	 * active, the metric reads "3 active · 2 off". The join log count reads the whole events file
	 * on each render, and the global metric always shows off.
	 */
	private String dashboardPage() {
		List<LocalRecord> records = store.all();
		long active = records.stream().filter(r -> r.active).count();
		long disabled = records.size() - active;
		// Links here build the prefix from the token directly instead of through a shared
		// variable, so any change to the "/d/" layout must be made here as well.
		String body = "<header class='topbar'><div><h1>" + t("dashboard") + "</h1><div class='sub'>" + t("dashboard_sub") + "</div></div><div class='topActions'><a class='iconbtn' href='/d/"
				+ config.dashboardToken + "/risk'>" + t("safety") + "</a><a class='primary' href='/d/" + config.dashboardToken
				+ "/records/new'>" + t("add_record_btn") + "</a></div></header><section class='metricRow'>" + metric(t("panel"), t("running"), "", "good")
				+ metric(t("ban_records"), String.valueOf(records.size()), active + " " + t("active") + " · " + disabled + " " + t("off"), "") + metric(t("current_rule"), actionLabel(config.mainAction),
						config.mainAction.name(), enforcementClass())
				+ metric(t("join_logs"), String.valueOf(lineCount(store.eventsFile())), t("this_server_only"), "") + metric(t("global"), t("off_title"), t("nothing_shared"), "good") + "</section>"
				+ importsTable();
		// The dashboard has its own top bar, so it calls shell directly instead of going through
		// pageShell.
		return shell(body, t("dashboard"));
	}

	/**
	 * Title and subtitle are escaped here, but content and actions are inserted as they are, so
	 * callers must pass markup whose dynamic parts are already escaped.
	 */
	private String pageShell(String title, String subtitle, String content, String actions) {
		String body = "<header class='topbar'><div><h1>" + esc(title) + "</h1><div class='sub'>" + esc(subtitle) + "</div></div><div class='topActions'>" + actions + "</div></header>"
				+ content;
		return shell(body, title);
	}

	/**
	 * Inline language styles come before the body and the language script runs before panel.js, so
	 * the language menu's styles and click handling are in place for every page this produces.
	 */
	private String shell(String body, String title) {
		return "<!doctype html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width,initial-scale=1'><title>" + esc(title)
				+ " - Obsidian Watch</title><link rel='stylesheet' href='/panel/panel.css'><style>" + languageCss() + "</style></head><body><div class='app'>" + sidebar()
				+ "<main class='main'>" + siteHeader() + body + "</main></div><script>" + languageJs() + "</script><script src='/panel/panel.js'></script></body></html>";
	}

	/**
	 * Builds the same navigation on every page. Only the dashboard entry carries the active flag,
	 * whatever page is open. The record badge counts all records, and the imports badge counts
	 * records whose source starts with "vanilla", the same filter importsTable uses.
	 */
	private String sidebar() {
		String root = "/d/" + config.dashboardToken;
		return "<aside class='sidebar'><a class='brand' href='" + root
				+ "'><span class='logo'></span><span class='brandText'><b>Obsidian Watch</b></span></a><nav class='nav'>" + navGroup(t("main"))
				+ nav(root, t("dashboard"), String.valueOf(store.all().size()), true) + nav(root + "/records", t("ban_records"), String.valueOf(store.all().size()), false)
				+ nav(root + "/records/new", t("add_record"), "", false) + nav(root + "/policy", t("rules_messages"), "", false)
				+ nav(root + "/risk", t("safety_check"), "", false) + navGroup(t("logs")) + nav(root + "/events", t("join_logs"), String.valueOf(lineCount(store.eventsFile())), false)
				+ nav(root + "/audit", t("history"), "", false)
				+ nav(root + "/imports", t("imports"), String.valueOf(store.all().stream().filter(r -> r.source != null && r.source.startsWith("vanilla")).count()), false)
				+ navGroup(t("data")) + nav(root + "/export", t("backup"), "", false) + nav(root + "/restore", t("restore"), "", false) + nav(root + "/ops", t("tools"), "", false)
				+ nav(root + "/global", t("global_later"), t("off_badge"), false) + "</nav><div class='footerbox'>Made With <span class='madeHeart' aria-label='love'>♥</span> By <b>Mira Quellen</b></div></aside>";
	}

	/**
	 * Section label between groups of links; escaped like all other nav text.
	 */
	private String navGroup(String label) {
		return "<div class='navgroup'>" + esc(label) + "</div>";
	}

	/**
	 * Omits the count badge when the count is null or blank, which is how entries such as add
	 * record appear without a number. Labels and counts are escaped; href is inserted unescaped.
	 */
	private String nav(String href, String label, String count, boolean active) {
		return "<a class='" + (active ? "active" : "") + "' href='" + href + "'><span>" + esc(label) + "</span>"
				+ (count == null || count.isBlank() ? "" : "<small>" + esc(count) + "</small>") + "</a>";
	}

	/**
	 * Prefers the header fragment bundled on the classpath. resourceString returns an empty
	 * string, not null, when the file is missing, so the blank check is what selects the built-in
	 * fallback below.
	 */
	private String siteHeader() {
		String root = "/d/" + config.dashboardToken;
		String header = resourceString("panel/fragments/site-header.html");
		if (header != null && !header.isBlank()) {
			// Plain text replacements: "{{ROOT}}" becomes the token prefix, the English search
			// placeholder is swapped for the translated one, and the language menu is inserted
			// before the admin chip. If the fragment's text differs from these exact strings, that
			// replacement silently does nothing.
			header = header.replace("{{ROOT}}", root).replace("placeholder='Search records'", "placeholder='" + esc(t("search_placeholder")) + "'")
					.replace("<span class='adminChip'>", languageMenu() + "<span class='adminChip'>");
			return header;
		}
		// Built-in header used when the bundled fragment is missing
		String search = "<form class='jumpSearch' method='get' action='" + root
				+ "/records'><span data-ui-icon='search'></span><input name='q' autocomplete='off' placeholder='" + esc(t("search_placeholder")) + "'></form>";
		// Fallback header with a promotional link, a search box that submits "q" to the records
		// page, external project links, the language menu and the admin chip.
		return "<header class='siteHeader'><a class='affiliatePreview tickvisorAd' href='https://tickvisor.io' target='_blank' rel='noopener noreferrer'><img class='tickvisorAdLogo' alt='TickVisor' src='/panel/tickvisor-logo.png'><span><b>Server lagging?</b><em>Use TickVisor to diagnose TPS pain.</em></span></a>"
				+ search
				+ "<nav class='headerLinks'><a class='headerIcon socialBtn' data-ui-icon='github' href='https://git.example/obsidian-watch' target='_blank' rel='noopener'></a><a class='headerIcon discordBtn' data-ui-icon='discord' href='https://chat.example/obsidian-watch' target='_blank' rel='noopener'></a>"
				+ languageMenu() + "</nav><div class='adminChip'><span class='avatar' data-ui-icon='user'></span><span><b>" + t("local_admin") + "</b><em>" + t("server_panel")
				+ "</em></span></div></header>";
	}

	/**
	 * A details/summary dropdown showing the current language's flag and name, then one button per
	 * supported language; the ten codes here are the same ten that isLang accepts and langName
	 * names.
	 */
	private String languageMenu() {
		String l = lang();
		return "<details class='langMenu'><summary><span class='flag flag-" + esc(l) + "'></span><span>" + esc(langName(l)) + "</span></summary><div class='langMenuList'>"
				+ langButton("en", "English") + langButton("fr", "Français") + langButton("de", "Deutsch") + langButton("es", "Español") + langButton("pl", "Polski") + langButton("sv", "Svenska")
				+ langButton("da", "Dansk") + langButton("it", "Italiano") + langButton("pt", "Português") + langButton("id", "Indonesia") + "</div></details>";
	}

	/**
	 * The button matching the current language gets the active class; the data-lang value is what
	 * the inline script sends back as the lang query parameter and cookie.
	 */
	private String langButton(String code, String label) {
		return "<button type='button' class='langChoice" + (code.equals(lang()) ? " active" : "") + "' data-lang='" + code + "'><span class='flag flag-" + code + "'></span><span>" + esc(label)
				+ "</span></button>";
	}

	/**
	 * Any code not listed, including "en" itself, shows "English", so an unexpected value still
	 * gives a label.
	 */
	private String langName(String code) {
		return switch (code) {
		case "fr" -> "Français";
		case "de" -> "Deutsch";
		case "es" -> "Español";
		case "pl" -> "Polski";
		case "sv" -> "Svenska";
		case "da" -> "Dansk";
		case "it" -> "Italiano";
		case "pt" -> "Português";
		case "id" -> "Indonesia";
		default -> "English";
		};
	}

	/**
	 * Inline styles for the language menu plus one flag class per language code, named "flag-"
	 * plus the code that languageMenu and langButton put in their markup.
	 */
	private String languageCss() {
		return ".langMenu{position:relative;z-index:80} .langMenu summary{list-style:none;height:42px;min-width:142px;border:1px solid #33415d;border-radius:12px;background:#121827;color:#fff;padding:0 12px;display:flex;align-items:center;gap:9px;font-weight:850;cursor:pointer;user-select:none} .langMenu summary::-webkit-details-marker{display:none}.langMenu[open] summary,.langMenu summary:hover{border-color:#8d6bff;background:#172137}.langMenuList{position:absolute;right:0;top:48px;width:190px;padding:8px;border:1px solid #33415d;border-radius:14px;background:#0e1421;box-shadow:0 20px 50px rgba(0,0,0,.42);display:grid;gap:4px}.langChoice{width:100%;height:36px;border:0;border-radius:10px;background:transparent;color:#dfe7f6;display:flex;align-items:center;gap:10px;padding:0 10px;font-weight:800;text-align:left;cursor:pointer}.langChoice:hover,.langChoice.active{background:#1a2440;color:#fff}.flag{width:22px;height:15px;border-radius:3px;box-shadow:inset 0 0 0 1px rgba(255,255,255,.28),0 0 0 1px rgba(0,0,0,.35);display:inline-block;flex:0 0 22px;overflow:hidden}.flag-en{background:linear-gradient(90deg,transparent 42%,#fff 42%,#fff 58%,transparent 58%),linear-gradient(0deg,transparent 38%,#fff 38%,#fff 62%,transparent 62%),linear-gradient(90deg,transparent 46%,#c8102e 46%,#c8102e 54%,transparent 54%),linear-gradient(0deg,transparent 44%,#c8102e 44%,#c8102e 56%,transparent 56%),#012169}.flag-fr{background:linear-gradient(90deg,#0055a4 0 33%,#fff 33% 66%,#ef4135 66%)}.flag-de{background:linear-gradient(#000 0 33%,#dd0000 33% 66%,#ffce00 66%)}.flag-es{background:linear-gradient(#aa151b 0 25%,#f1bf00 25% 75%,#aa151b 75%)}.flag-pl{background:linear-gradient(#fff 0 50%,#dc143c 50%)}.flag-sv{background:linear-gradient(90deg,transparent 0 30%,#fecc00 30% 42%,transparent 42%),linear-gradient(0deg,transparent 0 40%,#fecc00 40% 58%,transparent 58%),#006aa7}.flag-da{background:linear-gradient(90deg,transparent 0 31%,#fff 31% 43%,transparent 43%),linear-gradient(0deg,transparent 0 40%,#fff 40% 58%,transparent 58%),#c60c30}.flag-it{background:linear-gradient(90deg,#009246 0 33%,#fff 33% 66%,#ce2b37 66%)}.flag-pt{background:linear-gradient(90deg,#006600 0 42%,#ff0000 42%)}.flag-id{background:linear-gradient(#ce1126 0 50%,#fff 50%)}\n";
	}

	/**
	 * Clicking a language button stores the code in the ow_lang cookie for 31536000 seconds (365
	 * days) and reloads the page with ?lang=code; resolveLanguage reads the query first and the
	 * cookie after that. Clicking anywhere outside an open menu closes it.
	 */
	private String languageJs() {
		return "function owSetLang(code){code=(code||'en').toLowerCase();document.cookie='ow_lang='+encodeURIComponent(code)+';path=/;max-age=31536000;SameSite=Lax';var u=new URL(window.location.href);u.searchParams.set('lang',code);window.location.assign(u.toString());}\ndocument.addEventListener('click',function(e){var b=e.target.closest&&e.target.closest('.langChoice');if(b&&b.dataset&&b.dataset.lang){owSetLang(b.dataset.lang);return;}document.querySelectorAll('.langMenu[open]').forEach(function(m){if(!m.contains(e.target))m.removeAttribute('open');});});\n";
	}

	/**
	 * Title, value and note are escaped; the class name is inserted unescaped, and each caller
	 * passes one of the fixed names "good", "warn" or "danger", or nothing. A null or blank note
	 * or class leaves that part out.
	 */
	private String metric(String title, String value, String note, String cls) {
		return "<div class='metric'><span>" + esc(title) + "</span><b" + (cls == null || cls.isBlank() ? "" : " class='" + cls + "'") + ">" + esc(value) + "</b>"
				+ (note == null || note.isBlank() ? "" : "<em>" + esc(note) + "</em>") + "</div>";
	}

	/**
	 * Lists records whose source starts with "vanilla", newest first, capped at 20 rows. The
	 * found, kept, dupes and status cells are fixed text per row, not values read from the record.
	 */
	private String importsTable() {
		StringBuilder rows = new StringBuilder();
		List<LocalRecord> imports = new ArrayList<>();
		for (LocalRecord r : store.all())
			if (r.source != null && r.source.startsWith("vanilla"))
				imports.add(r);
		// Sorts by createdAt as text, with null as an empty string, then reverses; empty values
		// therefore end up last, and the order is chronological only while every timestamp shares
		// one text format.
		imports.sort(Comparator.comparing((LocalRecord r) -> r.createdAt == null ? "" : r.createdAt).reversed());
		int i = 0;
		for (LocalRecord r : imports) {
			// The counter is increased before the test, so rows 1 to 20 are written and the loop
			// stops on the 21st record.
			if (++i > 20)
				break;
			// A blank name falls back to a generic label chosen by kind, and the row link opens
			// the full records list, not a single record.
			rows.append("<tr><td><input type='checkbox' name='batch' value='").append(esc(r.id)).append("'></td>").append("<td><a class='rowlink' href='/d/").append(config.dashboardToken)
					.append("/records'>").append(esc(first(r.name, r.kind.equals("IP") ? t("ip_import") : t("imported_player")))).append("</a></td>").append("<td>").append(esc(shortDate(r.createdAt)))
					.append("</td>").append("<td><span class='tag tag-blue'>1 ").append(t("found")).append("</span> <span class='tag tag-green'>1 ").append(t("kept"))
					.append("</span></td>").append("<td>0</td><td><span class='safe'>").append(t("approved_local")).append("</span></td>").append("<td><a class='mini' href='/d/")
					.append(config.dashboardToken).append("/records'>").append(t("open")).append("</a></td></tr>");
		}
		// One row spanning 7 columns, matching the 7 header cells, holds the empty message when
		// there are no imports.
		if (rows.isEmpty())
			rows.append("<tr><td colspan='7' class='muted'>" + t("no_imports") + " <code>/ow import bans run</code>.</td></tr>");
		// The select-all checkbox, the selection counter and the table share one group name in
		// data attributes, which client-side script reads; the delete button has type 'button', so
		// it never submits this form.
		return "<section class='tableCard importPanel'><form method='get' action='/d/" + config.dashboardToken
				+ "/imports'><div class='tableHead'><div><h2>" + t("recent_ban_imports") + "</h2><p>" + t("imports_subtitle")
				+ "</p></div><div><code>/ow import bans run</code></div></div><div class='bulkbar'><div class='bulkbarStart'><input type='checkbox' data-select-all='dashboard-imports'><span class='bulkLabel'>" + t("select_imports")
				+ "</span></div><button class='btn dangerbtn' type='button'>" + t("delete_selected") + "</button><span class='selectionMeta' data-selection-count='dashboard-imports'>0 " + t("selected")
				+ "</span></div><table class='crm selectableTable importTable' data-select-group='dashboard-imports'><thead><tr><th></th><th>" + t("import") + "</th><th>" + t("created") + "</th><th>" + t("result")
				+ "</th><th>" + t("dupes") + "</th><th>" + t("status") + "</th><th></th></tr></thead><tbody>" + rows + "</tbody></table></form></section>";
	}

	private String importsPage() {
		return importsTable();
	}

	/**
	 * Walks every record once, counting all of them and rendering only those that match. For 10
	 * records where "ban" matches 3, the summary reads "3 of 10 records matched"; with a blank
	 * query it reads "10 total records". A null query is treated as empty.
	 */
	private String recordsPage(String q) {
		String query = q == null ? "" : q.trim();
		StringBuilder rows = new StringBuilder();
		int total = 0;
		int shown = 0;
		for (LocalRecord r : store.all()) {
			total++;
			if (!matchesRecord(r, query))
				continue;
			shown++;
			rows.append(recordRow(r));
		}
		// With no rows, the message depends on the query: the no-records text for a blank query,
		// otherwise the no-match text with the escaped query in quotes, in one cell spanning all 8
		// columns.
		if (rows.isEmpty())
			rows.append("<tr><td colspan='8' class='muted'>").append(query.isBlank() ? t("no_records") : t("no_records_matched") + " “" + esc(query) + "”.").append("</td></tr>");
		String resultText = query.isBlank() ? total + " " + t("total_records") : shown + " " + t("of") + " " + total + " " + t("records_matched");
		// The search box is filled back with the escaped query, so after a search the box still
		// shows what was searched.
		return "<section class='filters pageFilters'><form method='get' action='/d/" + config.dashboardToken
				+ "/records' class='searchbar'><input name='q' value='" + esc(query) + "' placeholder='" + esc(t("search_short")) + "'><button class='btn' type='submit'>" + t("search")
				+ "</button><a class='btn' href='/d/" + config.dashboardToken + "/records'>" + t("reset") + "</a><span class='muted'>" + esc(resultText)
				+ "</span></form></section><section class='tableCard recordList'><form method='get' action='/d/" + config.dashboardToken
				+ "/records'><div class='tableHead'><div><h2>" + t("players_ip_records") + "</h2><p>" + t("search_help") + "</p></div><a class='primary' href='/d/" + config.dashboardToken
				+ "/records/new'>" + t("add_record_btn") + "</a></div><div class='bulkbar'><div class='bulkbarStart'><input type='checkbox' data-select-all='records-list'><span class='bulkLabel'>" + t("select_records")
				+ "</span></div><button class='btn dangerbtn' type='button'>" + t("delete_selected") + "</button><span class='selectionMeta' data-selection-count='records-list'>0 " + t("selected")
				+ "</span></div><table class='crm selectableTable recordTable' data-select-group='records-list'><thead><tr><th></th><th>" + t("player") + "</th><th>" + t("type") + "</th><th>" + t("status")
				+ "</th><th>" + t("action") + "</th><th>" + t("reason") + "</th><th>" + t("saved") + "</th><th></th></tr></thead><tbody>" + rows + "</tbody></table></form></section>";
	}

	/**
	 * Case-insensitive substring search across ten values, including the effective action's enum
	 * name and its label. Locale.ROOT keeps lowercasing the same on every system locale. For
	 * example "KICK" becomes "kick" and matches any record whose effective action name is KICK.
	 */
	private boolean matchesRecord(LocalRecord r, String query) {
		if (query == null || query.trim().isBlank())
			return true;
		String q = query.trim().toLowerCase(Locale.ROOT);
		return contains(r.id, q) || contains(r.kind, q) || contains(r.name, q) || contains(r.uuid, q) || contains(r.ipHash, q) || contains(r.reason, q) || contains(r.source, q)
				|| contains(r.createdAt, q) || contains(r.effectiveAction(config).name(), q) || contains(r.effectiveAction(config).label(), q);
	}

	/**
	 * A null field never matches; the query must already be lowercased, since only the value is
	 * lowercased here.
	 */
	private boolean contains(String value, String q) {
		return value != null && value.toLowerCase(Locale.ROOT).contains(q);
	}

	/**
	 * IP records show a generic title and subtitle, so their stored hash never appears in the
	 * table. Player rows load an avatar from an external image service by uuid, falling back to
	 * "Steve" when no uuid is set. The onerror handler clears itself before swapping in the
	 * default image, so a failing default can't loop. A null override action is labelled as the
	 * main rule.
	 */
	private String recordRow(LocalRecord r) {
		String title = "IP".equals(r.kind) ? "IP record" : first(r.name, "Unknown player");
		String sub = "IP".equals(r.kind) ? "Raw IP hidden" : first(r.uuid, "UUID not set");
		String icon = "IP".equals(r.kind) ? "<span class='head iphead'>IP</span>"
				: "<span class='headWrap'><img class='headImg' src='https://mc-heads.net/avatar/" + esc(first(r.uuid, "Steve"))
						+ "/32' onerror=\"this.onerror=null;this.src='https://mc-heads.net/avatar/Steve/32';\"></span>";
		return "<tr><td><input type='checkbox' name='id' value='" + esc(r.id) + "'></td><td><a class='personLink' href='/d/" + config.dashboardToken + "/records'><span class='avatarMini'>" + icon + "</span><span><strong>" + esc(title) + "</strong><em>"
				+ esc(sub) + "</em></span></a></td><td><span class='badge'>" + ("IP".equals(r.kind) ? "IP" : t("player")) + "</span></td><td><span class='state " + (r.active ? "on" : "off") + "'>"
				+ (r.active ? t("active_title") : t("off_title")) + "</span></td><td><span class='tag'>" + esc(actionLabel(r.effectiveAction(config))) + "</span><br><span class='muted'>"
				+ (r.overrideAction == null ? t("main_rule") : t("override")) + "</span></td><td>" + esc(r.reason) + "</td><td>" + esc(shortDate(r.createdAt)) + "</td><td><a class='mini' href='/d/"
				+ config.dashboardToken + "/records'>" + t("open") + "</a></td></tr>";
	}

	/**
	 * Error must be non-null; blank means no banner. Each input name is a key createRecord reads,
	 * and the action options are the OwAction constant names plus an empty value meaning the main
	 * rule. Nothing is refilled, so after a failed submission the form comes back empty with only
	 * the error shown.
	 */
	private String addRecordForm(String error) {
		String err = error.isBlank() ? "" : "<div class='card danger'>" + esc(error) + "</div>";
		return err + "<section class='tableCard formCard recordCreate'><div class='tableHead'><div><h2>" + t("manual_local_record") + "</h2><p>" + t("manual_record_help")
				+ "</p></div></div><form method='get' action='/d/" + config.dashboardToken + "/records/new/create'><div class='formgrid'>" + field(t("type"),
						"<select name='type'><option value='PLAYER'>" + t("player") + "</option><option value='IP'>" + t("ip_hash") + "</option></select>", t("most_player_records"))
				+ field(t("custom_action"), "<select name='action'><option value=''>" + t("use_main_rule") + "</option><option value='NOTIFY_ONLY'>" + t("watch_only")
						+ "</option><option value='KICK'>" + t("kick") + "</option><option value='TEMPBAN'>" + t("tempban") + "</option><option value='BAN'>" + t("ban") + "</option></select>", t("custom_action_hint"))
				+ fieldFull(t("player_name"), "<input name='name' placeholder='ExamplePlayer'>", "")
				+ fieldFull(t("player_uuid_optional"), "<input name='uuid' placeholder='00000000-0000-0000-0000-000000000000'>", "")
				+ fieldFull(t("ip_hash_only"), "<input name='ip_hash' placeholder='sha256:...'>", t("raw_ips_not_saved"))
				+ fieldFull(t("reason"), "<input name='reason' placeholder='" + esc(t("reason_placeholder")) + "'>", "") + field(t("tempban_time"), "<input name='duration' placeholder='2h, 7d, 30m'>", t("tempban_hint"))
				+ "</div><div class='actions formActions'><button class='primary' type='submit'>" + t("create_record") + "</button><a class='btn' href='/d/" + config.dashboardToken + "/records'>" + t("cancel")
				+ "</a></div></form></section>";
	}

	/**
	 * The error parameter must be non-null because isBlank is called on it; only escaped label and
	 * hint text is added around the raw input markup.
	 */
	private String field(String label, String input, String hint) {
		return "<div class='field'><label class='label'>" + esc(label) + "</label>" + input + (hint.isBlank() ? "" : "<div class='hint'>" + esc(hint) + "</div>") + "</div>";
	}

	/**
	 * Same as field except for the extra "full" class, which lets the stylesheet give the field a
	 * wider cell.
	 */
	private String fieldFull(String label, String input, String hint) {
		return "<div class='field full'><label class='label'>" + esc(label) + "</label>" + input + (hint.isBlank() ? "" : "<div class='hint'>" + esc(hint) + "</div>") + "</div>";
	}

	/**
	 * Builds the record from the query first and validates afterwards; store.add runs only when
	 * both checks pass. A type other than "ip", in any case, becomes PLAYER. A blank reason
	 * becomes the translated manual reason text in the request's language.
	 */
	private void createRecord(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI());
		LocalRecord r = new LocalRecord();
		r.kind = q.getOrDefault("type", "PLAYER").equalsIgnoreCase("IP") ? "IP" : "PLAYER";
		r.name = q.getOrDefault("name", "").trim();
		r.uuid = q.getOrDefault("uuid", "").trim();
		r.ipHash = q.getOrDefault("ip_hash", "").trim();
		r.reason = first(q.getOrDefault("reason", ""), t("manual_reason"));
		String action = q.getOrDefault("action", "");
		// A blank action leaves the override null, which the record rows show as using the main
		// rule.
		r.overrideAction = action.isBlank() ? null : OwAction.parse(action, null);
		r.overrideDuration = q.getOrDefault("duration", "").trim();
		if ("IP".equals(r.kind) && !r.ipHash.startsWith("sha256:")) {
			html(ex, pageShell(t("add_record"), t("add_record_subtitle"), addRecordForm(t("ip_hash_required")), ""), 400);
			return;
		}
		// A player record needs at least a name or a uuid; the values were trimmed above, so input
		// made only of spaces counts as missing.
		if ("PLAYER".equals(r.kind) && r.name.isBlank() && r.uuid.isBlank()) {
			html(ex, pageShell(t("add_record"), t("add_record_subtitle"), addRecordForm(t("player_required")), ""), 400);
			return;
		}
		store.add(r);
		// Sends a redirect to the list after saving, so refreshing the list page does not run
		// create again.
		redirect(ex, "/d/" + config.dashboardToken + "/records");
	}

	/**
	 * Shows at most the last 80 lines of the events file, escaped inside a preformatted block.
	 */
	private String logsPage() {
		return "<section class='card'><pre>" + esc(readTail(store.eventsFile(), t("no_join_logs"))) + "</pre></section>";
	}

	/**
	 * Same tail view as the join log page, over the audit file.
	 */
	private String auditPage() {
		return "<section class='card'><pre>" + esc(readTail(store.auditFile(), t("no_audit_entries"))) + "</pre></section>";
	}

	/**
	 * Only the actions and real-bans metrics depend on the config; the global, raw IP and panel
	 * metrics are fixed text.
	 */
	private String safetyPage() {
		return "<section class='metricRow'>" + metric(t("actions"), config.actionsEnabled ? t("enabled") : t("test_mode"), "", config.actionsEnabled ? "good" : "warn")
				+ metric(t("real_bans"), config.allowRealBans ? t("unlocked") : t("locked"), "", config.allowRealBans ? "danger" : "good")
				+ metric(t("global"), t("off_title"), t("nothing_shared"), "good") + metric(t("raw_ips"), t("hidden"), t("hash_only"), "good") + metric(t("panel"), t("running"), t("local"), "good")
				+ "</section>";
	}

	/**
	 * Repeats the safety metrics and adds a card naming the current main action through
	 * actionLabel.
	 */
	private String policyPage() {
		return safetyPage() + "<section class='card'><h2>" + t("main_rule") + "</h2><p class='muted'>" + t("current_rule_text") + " <b>" + esc(actionLabel(config.mainAction)) + "</b>. "
				+ t("config_editing_next") + "</p></section>";
	}

	/**
	 * Fixed explanatory card shared by the export, restore, ops and global paths.
	 */
	private String toolsPage() {
		return "<section class='card'><h2>" + t("neoforge_panel_alignment") + "</h2><p class='muted'>" + t("tools_alignment_text") + "</p></section>";
	}

	/**
	 * Falls back to "en" when the slot is null or blank, so t always gets a usable code.
	 */
	private String lang() {
		String l = currentLang.get();
		return l == null || l.isBlank() ? "en" : l;
	}

	/**
	 * Query parameter "lang" wins, then the ow_lang cookie, then "en"; a value that doesn't
	 * normalize to a supported code is skipped and the next source is tried. For example
	 * "?lang=Deutsch" normalizes to "de".
	 */
	private String resolveLanguage(HttpExchange ex) {
		String q = normalizeLang(query(ex.getRequestURI()).getOrDefault("lang", ""));
		if (isLang(q))
			return q;
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				// Each cookie pair is split at its first "=" only, so a value that itself contains
				// "=" stays whole; pairs without "=" are skipped.
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("ow_lang")) {
					String c = normalizeLang(kv[1]);
					if (isLang(c))
						return c;
				}
			}
		}
		return "en";
	}

	/**
	 * The ten supported codes; this list, the menu buttons and the per-language tables must stay
	 * in step.
	 */
	private boolean isLang(String code) {
		return code != null && (code.equals("en") || code.equals("fr") || code.equals("de") || code.equals("es") || code.equals("pl") || code.equals("sv") || code.equals("da") || code.equals("it")
				|| code.equals("pt") || code.equals("id"));
	}

	/**
	 * Decodes the text, trims and lowercases it, folds the listed accented letters to plain ones,
	 * cuts everything from the first dash, and maps aliases onto codes. For example "pt-BR"
	 * becomes "pt", and "Español" becomes "espanol" and then "es". A dash at position 0 is kept.
	 * Text that matches no alias is returned as cleaned, and isLang rejects it unless it is
	 * already a code.
	 */
	private static String normalizeLang(String code) {
		if (code == null)
			return "";
		// URLDecoder throws IllegalArgumentException on a malformed percent escape; here that
		// happens inside handle's try block and produces the error page.
		String c = dec(code).trim().toLowerCase(Locale.ROOT);
		c = c.replace("ã", "a").replace("á", "a").replace("à", "a").replace("â", "a").replace("é", "e").replace("è", "e").replace("ê", "e").replace("í", "i").replace("ì", "i").replace("ó", "o")
				.replace("ò", "o").replace("ô", "o").replace("ú", "u").replace("ù", "u").replace("ñ", "n").replace("ç", "c").replace("å", "a").replace("ä", "a").replace("ö", "o");
		int dash = c.indexOf('-');
		if (dash > 0)
			c = c.substring(0, dash);
		return switch (c) {
		case "gb", "uk", "eng", "english" -> "en";
		case "fr", "fra", "fre", "french", "francais" -> "fr";
		case "de", "deu", "ger", "german", "deutsch", "deutcsh" -> "de";
		case "es", "esp", "spa", "spanish", "espanol" -> "es";
		case "pl", "pol", "polish", "polski" -> "pl";
		case "sv", "swe", "swedish", "svenska" -> "sv";
		case "da", "dan", "danish", "dansk" -> "da";
		case "it", "ita", "italian", "italiano" -> "it";
		case "pt", "por", "portuguese", "portugues" -> "pt";
		case "id", "ind", "indonesian", "indonesia", "bahasa" -> "id";
		default -> c;
		};
	}

	/**
	 * Uses the language of the request being handled on this thread.
	 */
	private String t(String key) {
		return tr(lang(), key);
	}

	/**
	 * Looks in the extra table first, then in the table for that language, which in turn falls
	 * back to English. For example Polish "backup" gives "Kopia zapasowa" from the extra table
	 * even though the Polish table has "Kopia", because extra is checked first.
	 */
	private static String tr(String lang, String key) {
		String l = normalizeLang(lang);
		String patched = extra(l, key);
		if (patched != null)
			return patched;
		return switch (l) {
		case "fr" -> fr(key);
		case "de" -> de(key);
		case "es" -> es(key);
		case "pl" -> pl(key);
		case "sv" -> sv(key);
		case "da" -> da(key);
		case "it" -> it(key);
		case "pt" -> pt(key);
		case "id" -> id(key);
		default -> en(key);
		};
	}

	/**
	 * Per-language overrides and gap fillers that take priority over the main tables; null means
	 * no entry for that key. English, French and Swedish have no section here, so they always
	 * return null.
	 */
	private static String extra(String lang, String k) {
		return switch (lang) {
		// German main table lacks keys such as dashboard, panel, tools, status and ban, so these
		// entries are the only German text for them; for example German "tools" gives "Werkzeuge"
		// here rather than the English fallback.
		case "de" -> switch (k) {
		// For languages with a section here, the heartbeat message is the bare key, while English,
		// French and Swedish get the English text.
		case "heartbeat_ok" -> "heartbeat_ok";
		case "dashboard" -> "Dashboard";
		case "panel" -> "Panel";
		case "global" -> "Global";
		case "logs" -> "Logs";
		case "backup" -> "Backup";
		case "tools" -> "Werkzeuge";
		case "status" -> "Status";
		case "import" -> "Import";
		case "tempban" -> "Temporärer Ban";
		case "ban" -> "Ban";
		case "off_badge" -> "aus";
		case "local" -> "lokal";
		case "active_title" -> "Aktiv";
		case "main_rule" -> "Hauptregel";
		case "override" -> "Überschreibung";
		case "result" -> "Ergebnis";
		case "type" -> "Typ";
		case "search_help" -> "Suche unterstützt Spielernamen, vollständige oder teilweise UUIDs, IP-Hashes, Gründe und Eintrags-IDs.";
		case "manual_record_help" -> "Für Tests, Teamaktionen oder manuelle Prüfungen. Einträge verlassen diesen Server nicht.";
		case "no_imports" -> "Noch keine Ban-Importe gefunden. Führe";
		case "no_join_logs" -> "Noch keine Join-Logs.";
		case "no_audit_entries" -> "Noch keine Audit-Einträge.";
		case "not_found" -> "Nicht gefunden";
		case "not_found_subtitle" -> "Diese Seite ist im NeoForge-Panel noch nicht vorhanden.";
		case "page_not_found" -> "Seite nicht gefunden";
		case "use_sidebar" -> "Nutze die Seitenleiste, um zum Dashboard zurückzukehren.";
		case "error" -> "Fehler";
		case "error_subtitle" -> "Im lokalen Panel ist etwas kaputt gegangen.";
		case "something_broke" -> "Etwas ist kaputt gegangen";
		case "ip_hash" -> "IP-Hash";
		case "ip_hash_only" -> "IP-Hash, nur für IP-Einträge";
		case "ip_hash_required" -> "IP-Einträge benötigen einen sha256-Hash. Rohe IPs werden nicht gespeichert.";
		case "ip_import" -> "IP-Import";
		case "imported_player" -> "Importierter Spieler";
		case "player_name" -> "Spielername";
		case "player_uuid_optional" -> "Spieler-UUID, optional";
		case "player_required" -> "Füge einen Spielernamen oder eine UUID hinzu.";
		case "most_player_records" -> "Die meisten Einträge sollten Spieler-Einträge sein.";
		case "raw_ips_not_saved" -> "Rohe IPs werden nicht gespeichert. Nutze einen bestehenden importierten IP-Eintrag oder einen sha256-Hash.";
		case "reason_placeholder" -> "Grund, der Team und Spielern angezeigt wird";
		case "tempban_time" -> "Tempban-Dauer";
		case "tempban_hint" -> "Nur verwendet, wenn die Aktion Tempban ist.";
		case "custom_action_hint" -> "Lass das unverändert, außer dieser Eintrag braucht Sonderbehandlung.";
		case "manual_reason" -> "Manueller lokaler Moderationseintrag";
		case "history_subtitle" -> "Aktuelle lokale Audit-Einträge.";
		case "tools_subtitle" -> "Die NeoForge-Alpha-Werkzeuge werden an Spigot angeglichen.";
		default -> null;
		};
		// Spanish main table has no "error" entry, so the one here is what the error page title
		// shows in Spanish.
		case "es" -> switch (k) {
		case "heartbeat_ok" -> "heartbeat_ok";
		case "panel" -> "Panel";
		case "global" -> "Global";
		case "ban" -> "Ban";
		case "off_badge" -> "apagado";
		case "local" -> "local";
		case "status" -> "Estado";
		case "tempban" -> "Ban temporal";
		case "import" -> "Importación";
		case "active_title" -> "Activo";
		case "main_rule" -> "Regla principal";
		case "override" -> "Anulación";
		case "error" -> "Error";
		case "error_subtitle" -> "Algo se rompió en el panel local.";
		case "something_broke" -> "Algo se rompió";
		case "search_help" -> "La búsqueda acepta nombres, UUID completas o parciales, hashes IP, razones e IDs de registro.";
		case "manual_record_help" -> "Úsalo para pruebas, acciones del equipo o revisiones manuales. Los registros no salen de este servidor.";
		case "no_imports" -> "Aún no hay importaciones de bans. Ejecuta";
		case "no_join_logs" -> "Aún no hay registros de entrada.";
		case "no_audit_entries" -> "Aún no hay entradas de auditoría.";
		case "not_found" -> "No encontrado";
		case "not_found_subtitle" -> "Esa página aún no está en el panel NeoForge.";
		case "page_not_found" -> "Página no encontrada";
		case "use_sidebar" -> "Usa la barra lateral para volver al panel.";
		case "ip_hash" -> "Hash IP";
		case "ip_hash_only" -> "Hash IP, solo para registros IP";
		case "ip_hash_required" -> "Los registros IP requieren un hash sha256. Las IP reales no se guardan.";
		case "ip_import" -> "Importación IP";
		case "imported_player" -> "Jugador importado";
		case "player_name" -> "Nombre del jugador";
		case "player_uuid_optional" -> "UUID del jugador, opcional";
		case "player_required" -> "Añade un nombre de jugador o UUID.";
		case "most_player_records" -> "La mayoría de registros deberían ser de jugador.";
		case "raw_ips_not_saved" -> "Las IP reales no se guardan. Usa un registro IP importado o un hash sha256.";
		case "reason_placeholder" -> "Razón mostrada al equipo y a jugadores";
		case "tempban_time" -> "Duración del ban temporal";
		case "tempban_hint" -> "Solo se usa cuando la acción es ban temporal.";
		case "custom_action_hint" -> "Déjalo así salvo que este registro necesite un trato especial.";
		case "manual_reason" -> "Registro local manual de moderación";
		case "history_subtitle" -> "Entradas recientes de auditoría local.";
		case "tools_subtitle" -> "Las herramientas alpha de NeoForge se están alineando con Spigot.";
		default -> null;
		};
		// Polish main table lacks reset, tempban and ban, so those come only from here; keys
		// defined in both places use the value here.
		case "pl" -> switch (k) {
		case "heartbeat_ok" -> "heartbeat_ok";
		case "panel" -> "Panel";
		case "global" -> "Globalne";
		case "import" -> "Import";
		case "status" -> "Status";
		case "tempban" -> "Ban tymczasowy";
		case "ban" -> "Ban";
		case "off_badge" -> "wył.";
		case "reset" -> "Resetuj";
		case "local" -> "lokalne";
		case "active_title" -> "Aktywne";
		case "main_rule" -> "Główna reguła";
		case "override" -> "Nadpisanie";
		case "result" -> "Wynik";
		case "type" -> "Typ";
		case "backup" -> "Kopia zapasowa";
		case "tools" -> "Narzędzia";
		case "search_help" -> "Wyszukiwanie obsługuje nazwy graczy, pełne lub częściowe UUID, hashe IP, powody i ID wpisów.";
		case "manual_record_help" -> "Użyj do testów, akcji administracji lub ręcznej weryfikacji. Wpisy nie opuszczają tego serwera.";
		case "no_imports" -> "Nie znaleziono jeszcze importów banów. Uruchom";
		case "no_join_logs" -> "Brak logów wejść.";
		case "no_audit_entries" -> "Brak wpisów audytu.";
		case "not_found" -> "Nie znaleziono";
		case "not_found_subtitle" -> "Tej strony nie ma jeszcze w panelu NeoForge.";
		case "page_not_found" -> "Strona nie znaleziona";
		case "use_sidebar" -> "Użyj paska bocznego, aby wrócić do panelu.";
		case "error" -> "Błąd";
		case "error_subtitle" -> "Coś zepsuło się w lokalnym panelu.";
		case "something_broke" -> "Coś się zepsuło";
		case "ip_hash" -> "Hash IP";
		case "ip_hash_only" -> "Hash IP, tylko dla wpisów IP";
		case "ip_hash_required" -> "Wpisy IP wymagają hasha sha256. Surowe IP nie są zapisywane.";
		case "ip_import" -> "Import IP";
		case "imported_player" -> "Zaimportowany gracz";
		case "player_name" -> "Nazwa gracza";
		case "player_uuid_optional" -> "UUID gracza, opcjonalnie";
		case "player_required" -> "Dodaj nazwę gracza lub UUID.";
		case "most_player_records" -> "Większość wpisów powinna dotyczyć graczy.";
		case "raw_ips_not_saved" -> "Surowe IP nie są zapisywane. Użyj istniejącego importu IP albo hasha sha256.";
		case "reason_placeholder" -> "Powód widoczny dla administracji i graczy";
		case "tempban_time" -> "Czas bana tymczasowego";
		case "tempban_hint" -> "Używane tylko przy akcji ban tymczasowy.";
		case "custom_action_hint" -> "Zostaw bez zmian, chyba że ten wpis wymaga specjalnej obsługi.";
		case "manual_reason" -> "Ręczny lokalny wpis moderacyjny";
		case "history_subtitle" -> "Ostatnie lokalne wpisy audytu.";
		case "tools_subtitle" -> "Narzędzia alpha NeoForge są dopasowywane do Spigot.";
		default -> null;
		};
		// Danish main table lacks dashboard, main, status, type, result and kick, so these entries
		// fill them.
		case "da" -> switch (k) {
		case "heartbeat_ok" -> "heartbeat_ok";
		case "dashboard" -> "Dashboard";
		case "panel" -> "Panel";
		case "global" -> "Global";
		case "main" -> "Hoved";
		case "logs" -> "Logs";
		case "backup" -> "Backup";
		case "tools_subtitle" -> "NeoForge alpha-værktøjer bliver tilpasset Spigot.";
		case "status" -> "Status";
		case "type" -> "Type";
		case "result" -> "Resultat";
		case "import" -> "Import";
		case "kick" -> "Kick";
		case "tempban" -> "Midlertidigt ban";
		case "ban" -> "Ban";
		case "local" -> "lokal";
		case "off_badge" -> "fra";
		case "active_title" -> "Aktiv";
		case "main_rule" -> "Hovedregel";
		case "override" -> "Tilsidesættelse";
		case "search_results_for" -> "Søgeresultater for";
		case "search_help" -> "Søgning understøtter spillernavne, hele eller delvise UUID'er, IP-hashes, årsager og record-ID'er.";
		case "manual_record_help" -> "Brug dette til tests, staff-handlinger eller manuel gennemgang. Records forlader aldrig denne server.";
		case "most_player_records" -> "De fleste records bør være spiller-records.";
		case "no_imports" -> "Ingen ban-importer fundet endnu. Kør";
		case "no_join_logs" -> "Ingen join-logs endnu.";
		case "no_audit_entries" -> "Ingen audit-poster endnu.";
		case "not_found" -> "Ikke fundet";
		case "not_found_subtitle" -> "Den side findes ikke i NeoForge-panelet endnu.";
		case "page_not_found" -> "Side ikke fundet";
		case "use_sidebar" -> "Brug sidebaren til at vende tilbage til dashboardet.";
		case "error" -> "Fejl";
		case "error_subtitle" -> "Noget gik i stykker i det lokale panel.";
		case "something_broke" -> "Noget gik i stykker";
		case "ip_hash" -> "IP-hash";
		case "ip_hash_only" -> "IP-hash, kun til IP-records";
		case "ip_hash_required" -> "IP-records kræver en sha256-hash. Rå IP'er gemmes ikke.";
		case "ip_import" -> "IP-import";
		case "imported_player" -> "Importeret spiller";
		case "player_name" -> "Spillernavn";
		case "player_uuid_optional" -> "Spiller-UUID, valgfri";
		case "player_required" -> "Tilføj et spillernavn eller UUID.";
		case "raw_ips_not_saved" -> "Rå IP'er gemmes ikke. Brug en eksisterende importeret IP-record eller en sha256-hash.";
		case "reason_placeholder" -> "Årsag vist til staff og spillere";
		case "tempban_time" -> "Tempban-tid";
		case "tempban_hint" -> "Bruges kun når handlingen er tempban.";
		case "custom_action_hint" -> "Lad denne være, medmindre recorden kræver særlig håndtering.";
		case "manual_reason" -> "Manuel lokal moderationsrecord";
		case "history_subtitle" -> "Seneste lokale audit-poster.";
		default -> null;
		};
		// Italian main table lacks off, off_title, backup and reset, so the values here are what
		// Italian pages show for them.
		case "it" -> switch (k) {
		case "heartbeat_ok" -> "heartbeat_ok";
		case "dashboard" -> "Dashboard";
		case "global" -> "Globale";
		case "backup" -> "Backup";
		case "status" -> "Stato";
		case "import" -> "Importazione";
		case "result" -> "Risultato";
		case "tempban" -> "Ban temporaneo";
		case "ban" -> "Ban";
		case "off" -> "off";
		case "off_title" -> "Off";
		case "off_badge" -> "off";
		case "local" -> "locale";
		case "active_title" -> "Attivo";
		case "main_rule" -> "Regola principale";
		case "override" -> "Override";
		case "reset" -> "Reset";
		case "search_results_for" -> "Risultati per";
		case "search_help" -> "La ricerca supporta nomi giocatore, UUID completi o parziali, hash IP, motivi e ID record.";
		case "manual_record_help" -> "Usalo per test, azioni dello staff o revisioni manuali. I record non lasciano questo server.";
		case "most_player_records" -> "La maggior parte dei record dovrebbe essere per giocatori.";
		case "no_imports" -> "Nessuna importazione ban trovata. Esegui";
		case "no_join_logs" -> "Ancora nessun log accessi.";
		case "no_audit_entries" -> "Ancora nessuna voce audit.";
		case "not_found" -> "Non trovato";
		case "not_found_subtitle" -> "Questa pagina non è ancora nel pannello NeoForge.";
		case "page_not_found" -> "Pagina non trovata";
		case "use_sidebar" -> "Usa la barra laterale per tornare alla dashboard.";
		case "error" -> "Errore";
		case "error_subtitle" -> "Qualcosa si è rotto nel pannello locale.";
		case "something_broke" -> "Qualcosa si è rotto";
		case "ip_hash" -> "Hash IP";
		case "ip_hash_only" -> "Hash IP, solo per record IP";
		case "ip_hash_required" -> "I record IP richiedono un hash sha256. Gli IP grezzi non vengono salvati.";
		case "ip_import" -> "Importazione IP";
		case "imported_player" -> "Giocatore importato";
		case "player_name" -> "Nome giocatore";
		case "player_uuid_optional" -> "UUID giocatore, opzionale";
		case "player_required" -> "Aggiungi un nome giocatore o UUID.";
		case "raw_ips_not_saved" -> "Gli IP grezzi non vengono salvati. Usa un record IP importato o un hash sha256.";
		case "reason_placeholder" -> "Motivo mostrato a staff e giocatori";
		case "tempban_time" -> "Durata ban temporaneo";
		case "tempban_hint" -> "Usato solo quando l'azione è ban temporaneo.";
		case "custom_action_hint" -> "Lascialo invariato salvo gestione speciale del record.";
		case "manual_reason" -> "Record locale manuale di moderazione";
		case "history_subtitle" -> "Voci audit locali recenti.";
		case "tools_subtitle" -> "Gli strumenti alpha NeoForge vengono allineati a Spigot.";
		default -> null;
		};
		// Portuguese main table lacks logs, backup, status, result and the three off keys; these
		// fill them.
		case "pt" -> switch (k) {
		case "heartbeat_ok" -> "heartbeat_ok";
		case "global" -> "Global";
		case "logs" -> "Logs";
		case "backup" -> "Backup";
		case "status" -> "Estado";
		case "import" -> "Importação";
		case "result" -> "Resultado";
		case "tempban" -> "Ban temporário";
		case "ban" -> "Ban";
		case "off" -> "desligado";
		case "off_title" -> "Desligado";
		case "off_badge" -> "desligado";
		case "local" -> "local";
		case "active_title" -> "Ativo";
		case "main_rule" -> "Regra principal";
		case "override" -> "Substituição";
		case "search_results_for" -> "Resultados para";
		case "search_help" -> "A busca aceita nomes de jogadores, UUIDs completos ou parciais, hashes IP, motivos e IDs de registro.";
		case "manual_record_help" -> "Use para testes, ações da equipe ou revisão manual. Registros não saem deste servidor.";
		case "most_player_records" -> "A maioria dos registros deve ser de jogador.";
		case "no_imports" -> "Nenhuma importação de ban encontrada. Execute";
		case "no_join_logs" -> "Ainda sem logs de entrada.";
		case "no_audit_entries" -> "Ainda sem entradas de auditoria.";
		case "not_found" -> "Não encontrado";
		case "not_found_subtitle" -> "Essa página ainda não está no painel NeoForge.";
		case "page_not_found" -> "Página não encontrada";
		case "use_sidebar" -> "Use a barra lateral para voltar ao painel.";
		case "error" -> "Erro";
		case "error_subtitle" -> "Algo quebrou no painel local.";
		case "something_broke" -> "Algo quebrou";
		case "ip_hash" -> "Hash IP";
		case "ip_hash_only" -> "Hash IP, apenas para registros IP";
		case "ip_hash_required" -> "Registros IP exigem um hash sha256. IPs brutos não são salvos.";
		case "ip_import" -> "Importação IP";
		case "imported_player" -> "Jogador importado";
		case "player_name" -> "Nome do jogador";
		case "player_uuid_optional" -> "UUID do jogador, opcional";
		case "player_required" -> "Adicione um nome de jogador ou UUID.";
		case "raw_ips_not_saved" -> "IPs brutos não são salvos. Use um registro IP importado ou um hash sha256.";
		case "reason_placeholder" -> "Motivo mostrado à equipe e aos jogadores";
		case "tempban_time" -> "Tempo do ban temporário";
		case "tempban_hint" -> "Usado apenas quando a ação é ban temporário.";
		case "custom_action_hint" -> "Deixe isso quieto salvo se o registro precisar de tratamento especial.";
		case "manual_reason" -> "Registro local manual de moderação";
		case "history_subtitle" -> "Entradas recentes de auditoria local.";
		case "tools_subtitle" -> "As ferramentas alpha NeoForge estão sendo alinhadas ao Spigot.";
		default -> null;
		};
		// Indonesian main table lacks panel, data, status, result and reset, so they come from
		// here.
		case "id" -> switch (k) {
		case "heartbeat_ok" -> "heartbeat_ok";
		case "panel" -> "Panel";
		case "global" -> "Global";
		case "data" -> "Data";
		case "status" -> "Status";
		case "import" -> "Impor";
		case "result" -> "Hasil";
		case "tempban" -> "Ban sementara";
		case "ban" -> "Ban";
		case "off_badge" -> "mati";
		case "local" -> "lokal";
		case "reset" -> "Reset";
		case "active_title" -> "Aktif";
		case "main_rule" -> "Aturan utama";
		case "override" -> "Override";
		case "search_results_for" -> "Hasil untuk";
		case "search_help" -> "Pencarian mendukung nama pemain, UUID penuh/sebagian, hash IP, alasan, dan ID catatan.";
		case "manual_record_help" -> "Gunakan untuk tes, aksi staf, atau hasil peninjauan manual. Catatan tidak keluar dari server ini.";
		case "most_player_records" -> "Sebagian besar catatan sebaiknya catatan pemain.";
		case "no_imports" -> "Belum ada impor ban. Jalankan";
		case "no_join_logs" -> "Belum ada log masuk.";
		case "no_audit_entries" -> "Belum ada entri audit.";
		case "not_found" -> "Tidak ditemukan";
		case "not_found_subtitle" -> "Halaman itu belum ada di panel NeoForge.";
		case "page_not_found" -> "Halaman tidak ditemukan";
		case "use_sidebar" -> "Gunakan sidebar untuk kembali ke dasbor.";
		case "error" -> "Kesalahan";
		case "error_subtitle" -> "Ada yang rusak di panel lokal.";
		case "something_broke" -> "Ada yang rusak";
		case "ip_hash" -> "Hash IP";
		case "ip_hash_only" -> "Hash IP, hanya untuk catatan IP";
		case "ip_hash_required" -> "Catatan IP membutuhkan hash sha256. IP mentah tidak disimpan.";
		case "ip_import" -> "Impor IP";
		case "imported_player" -> "Pemain diimpor";
		case "player_name" -> "Nama pemain";
		case "player_uuid_optional" -> "UUID pemain, opsional";
		case "player_required" -> "Tambahkan nama pemain atau UUID.";
		case "raw_ips_not_saved" -> "IP mentah tidak disimpan. Gunakan catatan IP impor atau hash sha256.";
		case "reason_placeholder" -> "Alasan yang ditampilkan ke staf dan pemain";
		case "tempban_time" -> "Durasi ban sementara";
		case "tempban_hint" -> "Hanya digunakan saat aksi adalah ban sementara.";
		case "custom_action_hint" -> "Biarkan kecuali catatan ini perlu penanganan khusus.";
		case "manual_reason" -> "Catatan moderasi lokal manual";
		case "history_subtitle" -> "Entri audit lokal terbaru.";
		case "tools_subtitle" -> "Alat alpha NeoForge sedang diselaraskan dengan Spigot.";
		default -> null;
		};
		// Any code without a section, including "en", "fr" and "sv", means no override.
		default -> null;
		};
	}

	/**
	 * Maps each action to its translated label, treating null as watch only. As a switch
	 * expression over an enum, it lists every constant of OwAction, so adding a constant there
	 * stops this from compiling until a label is added.
	 */
	private String actionLabel(OwAction action) {
		if (action == null)
			return t("watch_only");
		return switch (action) {
		case NOTIFY_ONLY -> t("watch_only");
		case KICK -> t("kick");
		case TEMPBAN -> t("tempban");
		case BAN -> t("ban");
		};
	}

	/**
	 * Base table; every other language table falls back to it. An unknown key returns the key
	 * itself, so a missing translation shows up as the raw key, e.g. "unknown_key" appears as
	 * "unknown_key".
	 */
	private static String en(String k) {
		return switch (k) {
		case "heartbeat_ok" -> "standalone_core_heartbeat_ok";
		case "dashboard" -> "Dashboard";
		case "dashboard_sub" -> "Local-first protection for this Minecraft server. The tiny miracle is that admins now need fewer spreadsheet nightmares.";
		case "safety" -> "Safety";
		case "add_record_btn" -> "+ Add record";
		case "panel" -> "Panel";
		case "running" -> "Running";
		case "ban_records" -> "Ban records";
		case "active" -> "active";
		case "off" -> "off";
		case "current_rule" -> "Current rule";
		case "join_logs" -> "Join logs";
		case "this_server_only" -> "this server only";
		case "global" -> "Global";
		case "off_title" -> "Off";
		case "nothing_shared" -> "nothing shared";
		case "main" -> "Main";
		case "add_record" -> "Add record";
		case "rules_messages" -> "Rules & messages";
		case "safety_check" -> "Safety check";
		case "logs" -> "Logs";
		case "history" -> "History";
		case "imports" -> "Imports";
		case "data" -> "Data";
		case "backup" -> "Backup";
		case "restore" -> "Restore";
		case "tools" -> "Tools";
		case "global_later" -> "Global later";
		case "off_badge" -> "off";
		case "records_subtitle" -> "Players and IP records saved on this server.";
		case "search_results_for" -> "Search results for";
		case "add_record_subtitle" -> "Create a local player or IP hash record.";
		case "join_logs_subtitle" -> "Recent matches and checks on this server.";
		case "imports_subtitle" -> "Imported bans wait here until you approve them.";
		case "rules_subtitle" -> "Main action settings for this NeoForge server.";
		case "safety_subtitle" -> "Quick readout of what the server can currently do.";
		case "history_subtitle" -> "Recent local audit entries.";
		case "tools_subtitle" -> "NeoForge alpha panel tools are being aligned with Spigot.";
		case "not_found" -> "Not found";
		case "not_found_subtitle" -> "That page is not in the NeoForge panel yet.";
		case "page_not_found" -> "Page not found";
		case "use_sidebar" -> "Use the sidebar to return to the dashboard.";
		case "error" -> "Error";
		case "error_subtitle" -> "Something broke in the local panel.";
		case "something_broke" -> "Something broke";
		case "search_placeholder" -> "Search bans by player, UUID, IP hash, or reason";
		case "language" -> "Language";
		case "local_admin" -> "Local Admin";
		case "server_panel" -> "Server panel";
		case "server_lagging" -> "Server lagging?";
		case "tickvisor_ad" -> "Use TickVisor to diagnose TPS pain.";
		case "no_records" -> "No records yet. Add a player or import existing bans.";
		case "no_records_matched" -> "No records matched";
		case "total_records" -> "total records";
		case "of" -> "of";
		case "records_matched" -> "records matched";
		case "search_short" -> "Search players, UUIDs, IP hashes, or reasons";
		case "search" -> "Search";
		case "reset" -> "Reset";
		case "players_ip_records" -> "Players and IP records";
		case "search_help" -> "Search supports player names, full/partial UUIDs, IP hashes, reasons, and record IDs.";
		case "select_records" -> "Select records";
		case "delete_selected" -> "Delete selected";
		case "selected" -> "selected";
		case "active_title" -> "Active";
		case "main_rule" -> "Main rule";
		case "override" -> "Override";
		case "player" -> "Player";
		case "type" -> "Type";
		case "status" -> "Status";
		case "action" -> "Action";
		case "reason" -> "Reason";
		case "saved" -> "Saved";
		case "watch_only" -> "Watch only";
		case "kick" -> "Kick";
		case "tempban" -> "Tempban";
		case "ban" -> "Ban";
		case "recent_ban_imports" -> "Recent ban imports";
		case "select_imports" -> "Select imports";
		case "import" -> "Import";
		case "created" -> "Created";
		case "result" -> "Result";
		case "dupes" -> "Dupes";
		case "found" -> "found";
		case "kept" -> "kept";
		case "approved_local" -> "approved local";
		case "open" -> "Open";
		case "no_imports" -> "No ban imports found yet. Run";
		case "ip_import" -> "IP import";
		case "imported_player" -> "Imported player";
		case "manual_local_record" -> "Manual local record";
		case "manual_record_help" -> "Use this for test cases, staff action, or manual review outcomes. Records never leave this server.";
		case "ip_hash" -> "IP hash";
		case "most_player_records" -> "Most records should be player records.";
		case "custom_action" -> "Custom action";
		case "use_main_rule" -> "Use main rule";
		case "custom_action_hint" -> "Leave this alone unless this record needs special handling.";
		case "player_name" -> "Player name";
		case "player_uuid_optional" -> "Player UUID, optional";
		case "ip_hash_only" -> "IP hash, only for IP records";
		case "raw_ips_not_saved" -> "Raw IPs are not saved. Use an existing imported IP record or a sha256 hash.";
		case "reason_placeholder" -> "Reason shown to staff and players";
		case "tempban_time" -> "Tempban time";
		case "tempban_hint" -> "Only used when action is Tempban.";
		case "create_record" -> "Create record";
		case "cancel" -> "Cancel";
		case "ip_hash_required" -> "IP records require a sha256 hash. Raw IPs are not saved.";
		case "player_required" -> "Add a player name or UUID.";
		case "manual_reason" -> "Manual local moderation record";
		case "no_join_logs" -> "No join logs yet.";
		case "no_audit_entries" -> "No audit entries yet.";
		case "actions" -> "Actions";
		case "enabled" -> "Enabled";
		case "test_mode" -> "Test mode";
		case "real_bans" -> "Real bans";
		case "unlocked" -> "Unlocked";
		case "locked" -> "Locked";
		case "raw_ips" -> "Raw IPs";
		case "hidden" -> "Hidden";
		case "hash_only" -> "hash-only";
		case "local" -> "local";
		case "current_rule_text" -> "Current rule:";
		case "config_editing_next" -> "Config editing from the full Spigot panel is being ported next.";
		case "neoforge_panel_alignment" -> "NeoForge panel alignment";
		case "tools_alignment_text" -> "The NeoForge panel now serves the same /panel CSS and JavaScript resources as the Spigot AIO layout. Backup, restore, and advanced tools are the next parity pass.";
		default -> k;
		};
	}

	/**
	 * French texts; any key missing here falls back to English through en.
	 */
	private static String fr(String k) {
		return switch (k) {
		case "dashboard" -> "Tableau de bord";
		case "dashboard_sub" -> "Protection locale pour ce serveur Minecraft. Moins de cauchemars de tableurs pour les admins.";
		case "safety" -> "Sécurité";
		case "add_record_btn" -> "+ Ajouter";
		case "panel" -> "Panneau";
		case "running" -> "Actif";
		case "ban_records" -> "Dossiers de bannissement";
		case "active" -> "actifs";
		case "off" -> "désactivés";
		case "current_rule" -> "Règle actuelle";
		case "join_logs" -> "Journaux de connexion";
		case "this_server_only" -> "ce serveur uniquement";
		case "off_title" -> "Désactivé";
		case "nothing_shared" -> "rien partagé";
		case "main" -> "Principal";
		case "add_record" -> "Ajouter un dossier";
		case "rules_messages" -> "Règles et messages";
		case "safety_check" -> "Contrôle de sécurité";
		case "logs" -> "Journaux";
		case "history" -> "Historique";
		case "data" -> "Données";
		case "backup" -> "Sauvegarde";
		case "restore" -> "Restaurer";
		case "tools" -> "Outils";
		case "global_later" -> "Global plus tard";
		case "records_subtitle" -> "Joueurs et IP enregistrés sur ce serveur.";
		case "search_results_for" -> "Résultats pour";
		case "add_record_subtitle" -> "Créer un dossier joueur ou hash IP local.";
		case "join_logs_subtitle" -> "Correspondances et vérifications récentes sur ce serveur.";
		case "imports_subtitle" -> "Les bannissements importés attendent votre approbation.";
		case "rules_subtitle" -> "Paramètres d’action principaux pour ce serveur NeoForge.";
		case "safety_subtitle" -> "Résumé rapide de ce que le serveur peut faire.";
		case "history_subtitle" -> "Entrées d’audit locales récentes.";
		case "tools_subtitle" -> "Les outils NeoForge sont en cours d’alignement avec Spigot.";
		case "not_found" -> "Introuvable";
		case "not_found_subtitle" -> "Cette page n’existe pas encore dans le panneau NeoForge.";
		case "page_not_found" -> "Page introuvable";
		case "use_sidebar" -> "Utilisez la barre latérale pour revenir au tableau de bord.";
		case "error" -> "Erreur";
		case "error_subtitle" -> "Le panneau local a rencontré un problème.";
		case "something_broke" -> "Quelque chose a cassé";
		case "search_placeholder" -> "Rechercher par joueur, UUID, hash IP ou raison";
		case "language" -> "Langue";
		case "local_admin" -> "Admin local";
		case "server_panel" -> "Panneau serveur";
		case "server_lagging" -> "Serveur en lag ?";
		case "tickvisor_ad" -> "Utilisez TickVisor pour diagnostiquer les problèmes TPS.";
		case "no_records" -> "Aucun dossier. Ajoutez un joueur ou importez les bans existants.";
		case "no_records_matched" -> "Aucun dossier ne correspond à";
		case "total_records" -> "dossiers au total";
		case "of" -> "sur";
		case "records_matched" -> "dossiers trouvés";
		case "search_short" -> "Rechercher joueurs, UUID, hash IP ou raisons";
		case "search" -> "Rechercher";
		case "reset" -> "Réinitialiser";
		case "players_ip_records" -> "Dossiers joueurs et IP";
		case "search_help" -> "Recherche par nom, UUID complet/partiel, hash IP, raison et ID de dossier.";
		case "select_records" -> "Sélectionner les dossiers";
		case "delete_selected" -> "Supprimer la sélection";
		case "selected" -> "sélectionnés";
		case "active_title" -> "Actif";
		case "main_rule" -> "Règle principale";
		case "override" -> "Remplacement";
		case "player" -> "Joueur";
		case "status" -> "Statut";
		case "reason" -> "Raison";
		case "saved" -> "Enregistré";
		case "watch_only" -> "Surveiller";
		case "kick" -> "Expulser";
		case "tempban" -> "Ban temporaire";
		case "recent_ban_imports" -> "Imports de bans récents";
		case "select_imports" -> "Sélectionner les imports";
		case "created" -> "Créé";
		case "result" -> "Résultat";
		case "dupes" -> "Doublons";
		case "found" -> "trouvé";
		case "kept" -> "gardé";
		case "approved_local" -> "approuvé localement";
		case "open" -> "Ouvrir";
		case "no_imports" -> "Aucun import de ban. Lancez";
		case "ip_import" -> "Import IP";
		case "imported_player" -> "Joueur importé";
		case "manual_local_record" -> "Dossier local manuel";
		case "manual_record_help" -> "À utiliser pour tests, actions staff ou revues manuelles. Les dossiers ne quittent jamais ce serveur.";
		case "ip_hash" -> "Hash IP";
		case "most_player_records" -> "La plupart des dossiers doivent être des dossiers joueur.";
		case "custom_action" -> "Action personnalisée";
		case "use_main_rule" -> "Utiliser la règle principale";
		case "custom_action_hint" -> "Laissez ainsi sauf si ce dossier demande un traitement spécial.";
		case "player_name" -> "Nom du joueur";
		case "player_uuid_optional" -> "UUID du joueur, optionnel";
		case "ip_hash_only" -> "Hash IP, seulement pour dossiers IP";
		case "raw_ips_not_saved" -> "Les IP brutes ne sont pas enregistrées. Utilisez un hash sha256.";
		case "reason_placeholder" -> "Raison affichée au staff et aux joueurs";
		case "tempban_time" -> "Durée du tempban";
		case "tempban_hint" -> "Utilisé seulement si l’action est Tempban.";
		case "create_record" -> "Créer le dossier";
		case "cancel" -> "Annuler";
		case "ip_hash_required" -> "Les dossiers IP exigent un hash sha256. Les IP brutes ne sont pas enregistrées.";
		case "player_required" -> "Ajoutez un nom de joueur ou un UUID.";
		case "manual_reason" -> "Dossier de modération local manuel";
		case "no_join_logs" -> "Aucun journal de connexion.";
		case "no_audit_entries" -> "Aucune entrée d’audit.";
		case "enabled" -> "Activées";
		case "test_mode" -> "Mode test";
		case "real_bans" -> "Bans réels";
		case "unlocked" -> "Déverrouillés";
		case "locked" -> "Verrouillés";
		case "raw_ips" -> "IP brutes";
		case "hidden" -> "Masquées";
		case "hash_only" -> "hash uniquement";
		case "current_rule_text" -> "Règle actuelle :";
		case "config_editing_next" -> "L’édition de configuration du panneau Spigot complet sera portée ensuite.";
		case "neoforge_panel_alignment" -> "Alignement du panneau NeoForge";
		case "tools_alignment_text" -> "Le panneau NeoForge sert maintenant les mêmes ressources CSS et JavaScript que la mise en page Spigot AIO. Sauvegarde, restauration et outils avancés sont la prochaine étape.";
		default -> en(k);
		};
	}

	/**
	 * German texts; any key missing here and not filled by the German extra section falls back to
	 * English.
	 */
	private static String de(String k) {
		return switch (k) {
		case "dashboard_sub" -> "Lokaler Schutz für diesen Minecraft-Server. Weniger Tabellen-Albträume für Admins.";
		case "safety" -> "Sicherheit";
		case "add_record_btn" -> "+ Eintrag";
		case "running" -> "Läuft";
		case "ban_records" -> "Ban-Einträge";
		case "active" -> "aktiv";
		case "off" -> "aus";
		case "current_rule" -> "Aktuelle Regel";
		case "join_logs" -> "Join-Logs";
		case "this_server_only" -> "nur dieser Server";
		case "off_title" -> "Aus";
		case "nothing_shared" -> "nichts geteilt";
		case "main" -> "Hauptmenü";
		case "add_record" -> "Eintrag hinzufügen";
		case "rules_messages" -> "Regeln & Nachrichten";
		case "safety_check" -> "Sicherheitscheck";
		case "history" -> "Verlauf";
		case "imports" -> "Importe";
		case "data" -> "Daten";
		case "restore" -> "Wiederherstellen";
		case "global_later" -> "Global später";
		case "off_badge" -> "aus";
		case "records_subtitle" -> "Spieler- und IP-Einträge auf diesem Server.";
		case "search_results_for" -> "Suchergebnisse für";
		case "add_record_subtitle" -> "Lokalen Spieler- oder IP-Hash-Eintrag erstellen.";
		case "join_logs_subtitle" -> "Aktuelle Treffer und Prüfungen auf diesem Server.";
		case "imports_subtitle" -> "Importierte Bans warten auf Freigabe.";
		case "rules_subtitle" -> "Hauptaktionen für diesen NeoForge-Server.";
		case "safety_subtitle" -> "Kurzübersicht über mögliche Serveraktionen.";
		case "history_subtitle" -> "Aktuelle lokale Audit-Einträge.";
		case "tools_subtitle" -> "NeoForge-Tools werden an Spigot angeglichen.";
		case "not_found" -> "Nicht gefunden";
		case "not_found_subtitle" -> "Diese Seite ist noch nicht im NeoForge-Panel.";
		case "page_not_found" -> "Seite nicht gefunden";
		case "use_sidebar" -> "Nutze die Seitenleiste, um zum Dashboard zurückzukehren.";
		case "error" -> "Fehler";
		case "error_subtitle" -> "Im lokalen Panel ist etwas kaputtgegangen.";
		case "something_broke" -> "Etwas ist kaputt";
		case "search_placeholder" -> "Bans nach Spieler, UUID, IP-Hash oder Grund suchen";
		case "language" -> "Sprache";
		case "local_admin" -> "Lokaler Admin";
		case "server_panel" -> "Server-Panel";
		case "server_lagging" -> "Server laggt?";
		case "tickvisor_ad" -> "Nutze TickVisor zur Diagnose von TPS-Problemen.";
		case "no_records" -> "Noch keine Einträge. Spieler hinzufügen oder vorhandene Bans importieren.";
		case "no_records_matched" -> "Keine Einträge gefunden für";
		case "total_records" -> "Einträge gesamt";
		case "of" -> "von";
		case "records_matched" -> "Einträge gefunden";
		case "search_short" -> "Spieler, UUIDs, IP-Hashes oder Gründe suchen";
		case "search" -> "Suchen";
		case "reset" -> "Zurücksetzen";
		case "players_ip_records" -> "Spieler- und IP-Einträge";
		case "search_help" -> "Suche unterstützt Namen, vollständige/teilweise UUIDs, IP-Hashes, Gründe und Eintrags-IDs.";
		case "select_records" -> "Einträge auswählen";
		case "delete_selected" -> "Ausgewählte löschen";
		case "selected" -> "ausgewählt";
		case "active_title" -> "Aktiv";
		case "main_rule" -> "Hauptregel";
		case "override" -> "Überschreibung";
		case "player" -> "Spieler";
		case "type" -> "Typ";
		case "action" -> "Aktion";
		case "reason" -> "Grund";
		case "saved" -> "Gespeichert";
		case "watch_only" -> "Beobachten";
		case "kick" -> "Kicken";
		case "recent_ban_imports" -> "Aktuelle Ban-Importe";
		case "select_imports" -> "Importe auswählen";
		case "created" -> "Erstellt";
		case "result" -> "Ergebnis";
		case "dupes" -> "Duplikate";
		case "found" -> "gefunden";
		case "kept" -> "behalten";
		case "approved_local" -> "lokal freigegeben";
		case "open" -> "Öffnen";
		case "no_imports" -> "Noch keine Ban-Importe. Starte";
		case "ip_import" -> "IP-Import";
		case "imported_player" -> "Importierter Spieler";
		case "manual_local_record" -> "Manueller lokaler Eintrag";
		case "manual_record_help" -> "Für Tests, Staff-Aktionen oder manuelle Prüfung. Einträge verlassen diesen Server nie.";
		case "ip_hash" -> "IP-Hash";
		case "most_player_records" -> "Die meisten Einträge sollten Spieler-Einträge sein.";
		case "custom_action" -> "Eigene Aktion";
		case "use_main_rule" -> "Hauptregel verwenden";
		case "custom_action_hint" -> "Nur ändern, wenn dieser Eintrag Sonderbehandlung braucht.";
		case "player_name" -> "Spielername";
		case "player_uuid_optional" -> "Spieler-UUID, optional";
		case "ip_hash_only" -> "IP-Hash, nur für IP-Einträge";
		case "raw_ips_not_saved" -> "Rohe IPs werden nicht gespeichert. Nutze einen sha256-Hash.";
		case "reason_placeholder" -> "Grund für Staff und Spieler";
		case "tempban_time" -> "Tempban-Dauer";
		case "tempban_hint" -> "Nur genutzt, wenn die Aktion Tempban ist.";
		case "create_record" -> "Eintrag erstellen";
		case "cancel" -> "Abbrechen";
		case "ip_hash_required" -> "IP-Einträge brauchen einen sha256-Hash. Rohe IPs werden nicht gespeichert.";
		case "player_required" -> "Spielername oder UUID hinzufügen.";
		case "manual_reason" -> "Manueller lokaler Moderationseintrag";
		case "no_join_logs" -> "Noch keine Join-Logs.";
		case "no_audit_entries" -> "Noch keine Audit-Einträge.";
		case "actions" -> "Aktionen";
		case "enabled" -> "Aktiviert";
		case "test_mode" -> "Testmodus";
		case "real_bans" -> "Echte Bans";
		case "unlocked" -> "Entsperrt";
		case "locked" -> "Gesperrt";
		case "raw_ips" -> "Rohe IPs";
		case "hidden" -> "Versteckt";
		case "hash_only" -> "nur Hash";
		case "local" -> "lokal";
		case "current_rule_text" -> "Aktuelle Regel:";
		case "config_editing_next" -> "Config-Bearbeitung aus dem vollständigen Spigot-Panel wird als Nächstes portiert.";
		case "neoforge_panel_alignment" -> "NeoForge-Panel-Angleichung";
		case "tools_alignment_text" -> "Das NeoForge-Panel nutzt jetzt dieselben CSS- und JavaScript-Ressourcen wie das Spigot-AIO-Layout. Backup, Restore und erweiterte Tools kommen als Nächstes.";
		default -> en(k);
		};
	}

	/**
	 * Spanish texts; note "dashboard" maps to "Panel" here, so Spanish shows the same word for the
	 * dashboard and for the panel metric. Missing keys fall back to English.
	 */
	private static String es(String k) {
		return switch (k) {
		case "dashboard" -> "Panel";
		case "dashboard_sub" -> "Protección local para este servidor de Minecraft. Menos pesadillas con hojas de cálculo para admins.";
		case "safety" -> "Seguridad";
		case "add_record_btn" -> "+ Añadir";
		case "running" -> "Activo";
		case "ban_records" -> "Registros de ban";
		case "active" -> "activos";
		case "off" -> "apagados";
		case "current_rule" -> "Regla actual";
		case "join_logs" -> "Registros de entrada";
		case "this_server_only" -> "solo este servidor";
		case "off_title" -> "Desactivado";
		case "nothing_shared" -> "nada compartido";
		case "main" -> "Principal";
		case "add_record" -> "Añadir registro";
		case "rules_messages" -> "Reglas y mensajes";
		case "safety_check" -> "Comprobación de seguridad";
		case "logs" -> "Registros";
		case "history" -> "Historial";
		case "imports" -> "Importaciones";
		case "data" -> "Datos";
		case "backup" -> "Copia";
		case "restore" -> "Restaurar";
		case "tools" -> "Herramientas";
		case "global_later" -> "Global después";
		case "records_subtitle" -> "Jugadores e IP guardados en este servidor.";
		case "search_results_for" -> "Resultados para";
		case "add_record_subtitle" -> "Crear registro local de jugador o hash IP.";
		case "join_logs_subtitle" -> "Coincidencias y revisiones recientes en este servidor.";
		case "imports_subtitle" -> "Los bans importados esperan aprobación.";
		case "rules_subtitle" -> "Ajustes principales de acción para este servidor NeoForge.";
		case "safety_subtitle" -> "Resumen rápido de lo que el servidor puede hacer.";
		case "history_subtitle" -> "Entradas recientes de auditoría local.";
		case "tools_subtitle" -> "Las herramientas NeoForge se están alineando con Spigot.";
		case "not_found" -> "No encontrado";
		case "not_found_subtitle" -> "Esa página aún no está en el panel NeoForge.";
		case "page_not_found" -> "Página no encontrada";
		case "use_sidebar" -> "Usa la barra lateral para volver al panel.";
		case "error_subtitle" -> "Algo falló en el panel local.";
		case "something_broke" -> "Algo se rompió";
		case "search_placeholder" -> "Buscar bans por jugador, UUID, hash IP o razón";
		case "language" -> "Idioma";
		case "local_admin" -> "Admin local";
		case "server_panel" -> "Panel del servidor";
		case "server_lagging" -> "¿Servidor con lag?";
		case "tickvisor_ad" -> "Usa TickVisor para diagnosticar problemas de TPS.";
		case "no_records" -> "No hay registros. Añade un jugador o importa bans existentes.";
		case "no_records_matched" -> "No hay registros para";
		case "total_records" -> "registros totales";
		case "of" -> "de";
		case "records_matched" -> "registros encontrados";
		case "search_short" -> "Buscar jugadores, UUIDs, hashes IP o razones";
		case "search" -> "Buscar";
		case "reset" -> "Restablecer";
		case "players_ip_records" -> "Registros de jugadores e IP";
		case "search_help" -> "Busca nombres, UUID completas/parciales, hashes IP, razones e IDs.";
		case "select_records" -> "Seleccionar registros";
		case "delete_selected" -> "Eliminar selección";
		case "selected" -> "seleccionados";
		case "active_title" -> "Activo";
		case "main_rule" -> "Regla principal";
		case "override" -> "Anulación";
		case "player" -> "Jugador";
		case "type" -> "Tipo";
		case "status" -> "Estado";
		case "action" -> "Acción";
		case "reason" -> "Razón";
		case "saved" -> "Guardado";
		case "watch_only" -> "Vigilar";
		case "kick" -> "Expulsar";
		case "tempban" -> "Ban temporal";
		case "recent_ban_imports" -> "Importaciones recientes de bans";
		case "select_imports" -> "Seleccionar importaciones";
		case "import" -> "Importación";
		case "created" -> "Creado";
		case "result" -> "Resultado";
		case "dupes" -> "Duplicados";
		case "found" -> "encontrado";
		case "kept" -> "guardado";
		case "approved_local" -> "aprobado localmente";
		case "open" -> "Abrir";
		case "no_imports" -> "No hay importaciones de bans. Ejecuta";
		case "ip_import" -> "Importación IP";
		case "imported_player" -> "Jugador importado";
		case "manual_local_record" -> "Registro local manual";
		case "manual_record_help" -> "Úsalo para pruebas, acciones del staff o revisión manual. Los registros nunca salen de este servidor.";
		case "ip_hash" -> "Hash IP";
		case "most_player_records" -> "La mayoría deberían ser registros de jugador.";
		case "custom_action" -> "Acción personalizada";
		case "use_main_rule" -> "Usar regla principal";
		case "custom_action_hint" -> "Déjalo así salvo que este registro necesite trato especial.";
		case "player_name" -> "Nombre del jugador";
		case "player_uuid_optional" -> "UUID del jugador, opcional";
		case "ip_hash_only" -> "Hash IP, solo para registros IP";
		case "raw_ips_not_saved" -> "Las IP sin procesar no se guardan. Usa un hash sha256.";
		case "reason_placeholder" -> "Razón mostrada al staff y jugadores";
		case "tempban_time" -> "Duración del tempban";
		case "tempban_hint" -> "Solo se usa cuando la acción es Tempban.";
		case "create_record" -> "Crear registro";
		case "cancel" -> "Cancelar";
		case "ip_hash_required" -> "Los registros IP requieren un hash sha256. Las IP sin procesar no se guardan.";
		case "player_required" -> "Añade un nombre de jugador o UUID.";
		case "manual_reason" -> "Registro local manual de moderación";
		case "no_join_logs" -> "Aún no hay registros de entrada.";
		case "no_audit_entries" -> "Aún no hay auditoría.";
		case "actions" -> "Acciones";
		case "enabled" -> "Activadas";
		case "test_mode" -> "Modo prueba";
		case "real_bans" -> "Bans reales";
		case "unlocked" -> "Desbloqueados";
		case "locked" -> "Bloqueados";
		case "raw_ips" -> "IPs sin procesar";
		case "hidden" -> "Ocultas";
		case "hash_only" -> "solo hash";
		case "current_rule_text" -> "Regla actual:";
		case "config_editing_next" -> "La edición de configuración del panel Spigot completo se portará después.";
		case "neoforge_panel_alignment" -> "Alineación del panel NeoForge";
		case "tools_alignment_text" -> "El panel NeoForge ahora sirve los mismos recursos CSS y JavaScript que el diseño Spigot AIO. Copias, restauración y herramientas avanzadas son el siguiente pase.";
		default -> en(k);
		};
	}

	/**
	 * Polish texts; missing keys fall back to English, and keys also present in the Polish extra
	 * section are never read from here.
	 */
	private static String pl(String k) {
		return switch (k) {
		case "dashboard" -> "Panel";
		case "dashboard_sub" -> "Lokalna ochrona tego serwera Minecraft. Mniej koszmarów z arkuszami dla administracji.";
		case "safety" -> "Bezpieczeństwo";
		case "add_record_btn" -> "+ Dodaj";
		case "running" -> "Działa";
		case "ban_records" -> "Wpisy banów";
		case "active" -> "aktywne";
		case "off" -> "wyłączone";
		case "current_rule" -> "Aktualna reguła";
		case "join_logs" -> "Logi wejść";
		case "this_server_only" -> "tylko ten serwer";
		case "off_title" -> "Wył.";
		case "nothing_shared" -> "nic nie udostępniono";
		case "main" -> "Główne";
		case "add_record" -> "Dodaj wpis";
		case "rules_messages" -> "Reguły i wiadomości";
		case "safety_check" -> "Kontrola bezpieczeństwa";
		case "logs" -> "Logi";
		case "history" -> "Historia";
		case "imports" -> "Importy";
		case "data" -> "Dane";
		case "backup" -> "Kopia";
		case "restore" -> "Przywróć";
		case "tools" -> "Narzędzia";
		case "global_later" -> "Global później";
		case "records_subtitle" -> "Wpisy graczy i IP zapisane na tym serwerze.";
		case "search_results_for" -> "Wyniki dla";
		case "add_record_subtitle" -> "Utwórz lokalny wpis gracza lub hash IP.";
		case "join_logs_subtitle" -> "Ostatnie dopasowania i kontrole na tym serwerze.";
		case "imports_subtitle" -> "Zaimportowane bany czekają na zatwierdzenie.";
		case "rules_subtitle" -> "Główne ustawienia akcji dla tego serwera NeoForge.";
		case "safety_subtitle" -> "Szybki odczyt tego, co serwer może teraz zrobić.";
		case "history_subtitle" -> "Ostatnie lokalne wpisy audytu.";
		case "tools_subtitle" -> "Narzędzia NeoForge są wyrównywane ze Spigot.";
		case "not_found" -> "Nie znaleziono";
		case "not_found_subtitle" -> "Tej strony nie ma jeszcze w panelu NeoForge.";
		case "page_not_found" -> "Strona nie znaleziona";
		case "use_sidebar" -> "Użyj paska bocznego, aby wrócić do panelu.";
		case "error" -> "Błąd";
		case "error_subtitle" -> "Coś zepsuło się w lokalnym panelu.";
		case "something_broke" -> "Coś się zepsuło";
		case "search_placeholder" -> "Szukaj banów po graczu, UUID, hashu IP lub powodzie";
		case "language" -> "Język";
		case "local_admin" -> "Lokalny admin";
		case "server_panel" -> "Panel serwera";
		case "server_lagging" -> "Serwer laguje?";
		case "tickvisor_ad" -> "Użyj TickVisor, aby diagnozować problemy TPS.";
		case "no_records" -> "Brak wpisów. Dodaj gracza albo zaimportuj bany.";
		case "no_records_matched" -> "Brak wpisów dla";
		case "total_records" -> "wpisów łącznie";
		case "of" -> "z";
		case "records_matched" -> "pasujących wpisów";
		case "search_short" -> "Szukaj graczy, UUID, hashy IP lub powodów";
		case "search" -> "Szukaj";
		case "players_ip_records" -> "Wpisy graczy i IP";
		case "search_help" -> "Wyszukuje nazwy, pełne/częściowe UUID, hashe IP, powody i ID wpisów.";
		case "select_records" -> "Zaznacz wpisy";
		case "delete_selected" -> "Usuń zaznaczone";
		case "selected" -> "zaznaczone";
		case "active_title" -> "Aktywne";
		case "main_rule" -> "Główna reguła";
		case "override" -> "Nadpisanie";
		case "player" -> "Gracz";
		case "type" -> "Typ";
		case "action" -> "Akcja";
		case "reason" -> "Powód";
		case "saved" -> "Zapisano";
		case "watch_only" -> "Obserwuj";
		case "kick" -> "Wyrzuć";
		case "recent_ban_imports" -> "Ostatnie importy banów";
		case "select_imports" -> "Zaznacz importy";
		case "created" -> "Utworzono";
		case "result" -> "Wynik";
		case "dupes" -> "Duplikaty";
		case "found" -> "znaleziono";
		case "kept" -> "zostawiono";
		case "approved_local" -> "zatwierdzone lokalnie";
		case "open" -> "Otwórz";
		case "no_imports" -> "Brak importów banów. Uruchom";
		case "ip_import" -> "Import IP";
		case "imported_player" -> "Zaimportowany gracz";
		case "manual_local_record" -> "Ręczny wpis lokalny";
		case "manual_record_help" -> "Do testów, działań staffu lub ręcznej weryfikacji. Wpisy nigdy nie opuszczają tego serwera.";
		case "ip_hash" -> "Hash IP";
		case "most_player_records" -> "Większość wpisów powinna dotyczyć graczy.";
		case "custom_action" -> "Niestandardowa akcja";
		case "use_main_rule" -> "Użyj głównej reguły";
		case "custom_action_hint" -> "Zostaw bez zmian, chyba że wpis wymaga specjalnej obsługi.";
		case "player_name" -> "Nazwa gracza";
		case "player_uuid_optional" -> "UUID gracza, opcjonalnie";
		case "ip_hash_only" -> "Hash IP, tylko dla wpisów IP";
		case "raw_ips_not_saved" -> "Surowe IP nie są zapisywane. Użyj hasha sha256.";
		case "reason_placeholder" -> "Powód widoczny dla staffu i graczy";
		case "tempban_time" -> "Czas tempbana";
		case "tempban_hint" -> "Używane tylko gdy akcją jest Tempban.";
		case "create_record" -> "Utwórz wpis";
		case "cancel" -> "Anuluj";
		case "ip_hash_required" -> "Wpis IP wymaga hasha sha256. Surowe IP nie są zapisywane.";
		case "player_required" -> "Dodaj nazwę gracza lub UUID.";
		case "manual_reason" -> "Ręczny lokalny wpis moderacyjny";
		case "no_join_logs" -> "Brak logów wejść.";
		case "no_audit_entries" -> "Brak wpisów audytu.";
		case "actions" -> "Akcje";
		case "enabled" -> "Włączone";
		case "test_mode" -> "Tryb testowy";
		case "real_bans" -> "Prawdziwe bany";
		case "unlocked" -> "Odblokowane";
		case "locked" -> "Zablokowane";
		case "raw_ips" -> "Surowe IP";
		case "hidden" -> "Ukryte";
		case "hash_only" -> "tylko hash";
		case "local" -> "lokalnie";
		case "current_rule_text" -> "Aktualna reguła:";
		case "config_editing_next" -> "Edycja konfiguracji z pełnego panelu Spigot zostanie przeniesiona później.";
		case "neoforge_panel_alignment" -> "Wyrównanie panelu NeoForge";
		case "tools_alignment_text" -> "Panel NeoForge używa teraz tych samych zasobów CSS i JavaScript co układ Spigot AIO. Kopie, przywracanie i narzędzia zaawansowane są następne.";
		default -> en(k);
		};
	}

	/**
	 * Swedish texts; with no extra section, keys such as error, not_found and search_results_for
	 * are missing here and show in English.
	 */
	private static String sv(String k) {
		return switch (k) {
		case "dashboard" -> "Instrumentpanel";
		case "dashboard_sub" -> "Lokalt skydd för denna Minecraft-server. Färre kalkylblads-mardrömmar för admins.";
		case "safety" -> "Säkerhet";
		case "add_record_btn" -> "+ Lägg till";
		case "running" -> "Kör";
		case "ban_records" -> "Banposter";
		case "active" -> "aktiva";
		case "off" -> "av";
		case "current_rule" -> "Aktuell regel";
		case "join_logs" -> "Inloggningsloggar";
		case "this_server_only" -> "endast denna server";
		case "off_title" -> "Av";
		case "nothing_shared" -> "inget delat";
		case "main" -> "Huvud";
		case "add_record" -> "Lägg till post";
		case "rules_messages" -> "Regler & meddelanden";
		case "safety_check" -> "Säkerhetskontroll";
		case "logs" -> "Loggar";
		case "history" -> "Historik";
		case "imports" -> "Importer";
		case "restore" -> "Återställ";
		case "tools" -> "Verktyg";
		case "global_later" -> "Global senare";
		case "records_subtitle" -> "Spelar- och IP-poster sparade på denna server.";
		case "add_record_subtitle" -> "Skapa en lokal spelar- eller IP-hashpost.";
		case "imports_subtitle" -> "Importerade bans väntar på godkännande.";
		case "rules_subtitle" -> "Huvudåtgärder för denna NeoForge-server.";
		case "safety_subtitle" -> "Snabb översikt över vad servern kan göra.";
		case "history_subtitle" -> "Senaste lokala auditposter.";
		case "tools_subtitle" -> "NeoForge-verktyg anpassas till Spigot.";
		case "search_placeholder" -> "Sök bans via spelare, UUID, IP-hash eller orsak";
		case "language" -> "Språk";
		case "local_admin" -> "Lokal admin";
		case "server_panel" -> "Serverpanel";
		case "server_lagging" -> "Servern laggar?";
		case "tickvisor_ad" -> "Använd TickVisor för att diagnostisera TPS-problem.";
		case "no_records" -> "Inga poster ännu. Lägg till en spelare eller importera bans.";
		case "no_records_matched" -> "Inga poster matchade";
		case "total_records" -> "poster totalt";
		case "of" -> "av";
		case "records_matched" -> "poster matchade";
		case "search_short" -> "Sök spelare, UUID, IP-hashar eller orsaker";
		case "search" -> "Sök";
		case "reset" -> "Återställ";
		case "players_ip_records" -> "Spelar- och IP-poster";
		case "search_help" -> "Sök på namn, hela/delade UUID, IP-hashar, orsaker och post-ID.";
		case "select_records" -> "Välj poster";
		case "delete_selected" -> "Ta bort valda";
		case "selected" -> "valda";
		case "player" -> "Spelare";
		case "type" -> "Typ";
		case "action" -> "Åtgärd";
		case "reason" -> "Orsak";
		case "saved" -> "Sparad";
		case "watch_only" -> "Bevaka";
		case "kick" -> "Sparka";
		case "recent_ban_imports" -> "Senaste banimporter";
		case "select_imports" -> "Välj importer";
		case "created" -> "Skapad";
		case "result" -> "Resultat";
		case "dupes" -> "Dubbletter";
		case "found" -> "hittad";
		case "kept" -> "sparad";
		case "approved_local" -> "lokalt godkänd";
		case "open" -> "Öppna";
		case "manual_local_record" -> "Manuell lokal post";
		case "manual_record_help" -> "Använd för tester, staffåtgärder eller manuell granskning. Poster lämnar aldrig servern.";
		case "custom_action" -> "Anpassad åtgärd";
		case "use_main_rule" -> "Använd huvudregel";
		case "create_record" -> "Skapa post";
		case "cancel" -> "Avbryt";
		case "actions" -> "Åtgärder";
		case "enabled" -> "Aktiverad";
		case "test_mode" -> "Testläge";
		case "real_bans" -> "Riktiga bans";
		case "unlocked" -> "Upplåst";
		case "locked" -> "Låst";
		case "raw_ips" -> "Råa IP:n";
		case "hidden" -> "Dolda";
		case "hash_only" -> "endast hash";
		case "current_rule_text" -> "Aktuell regel:";
		case "config_editing_next" -> "Konfigredigering från hela Spigot-panelen porteras härnäst.";
		case "neoforge_panel_alignment" -> "NeoForge-paneljustering";
		case "tools_alignment_text" -> "NeoForge-panelen serverar nu samma CSS- och JavaScript-resurser som Spigot AIO-layouten. Backup, återställning och avancerade verktyg är nästa pass.";
		default -> en(k);
		};
	}

	/**
	 * Danish texts; missing keys fall back to English after the Danish extra section is consulted.
	 */
	private static String da(String k) {
		return switch (k) {
		case "dashboard_sub" -> "Lokal beskyttelse for denne Minecraft-server. Færre regnearks-mareridt for admins.";
		case "safety" -> "Sikkerhed";
		case "add_record_btn" -> "+ Tilføj";
		case "running" -> "Kører";
		case "ban_records" -> "Ban-poster";
		case "active" -> "aktive";
		case "off" -> "fra";
		case "current_rule" -> "Aktuel regel";
		case "join_logs" -> "Join-logs";
		case "this_server_only" -> "kun denne server";
		case "off_title" -> "Fra";
		case "nothing_shared" -> "intet delt";
		case "add_record" -> "Tilføj post";
		case "rules_messages" -> "Regler & beskeder";
		case "safety_check" -> "Sikkerhedstjek";
		case "history" -> "Historik";
		case "imports" -> "Importer";
		case "restore" -> "Gendan";
		case "tools" -> "Værktøjer";
		case "global_later" -> "Global senere";
		case "records_subtitle" -> "Spiller- og IP-poster gemt på denne server.";
		case "add_record_subtitle" -> "Opret en lokal spiller- eller IP-hashpost.";
		case "imports_subtitle" -> "Importerede bans venter på godkendelse.";
		case "rules_subtitle" -> "Hovedhandlinger for denne NeoForge-server.";
		case "safety_subtitle" -> "Hurtigt overblik over hvad serveren kan gøre.";
		case "search_placeholder" -> "Søg bans efter spiller, UUID, IP-hash eller grund";
		case "language" -> "Sprog";
		case "local_admin" -> "Lokal admin";
		case "server_panel" -> "Serverpanel";
		case "server_lagging" -> "Server lagger?";
		case "tickvisor_ad" -> "Brug TickVisor til at diagnosticere TPS-problemer.";
		case "no_records" -> "Ingen poster endnu. Tilføj en spiller eller importer bans.";
		case "no_records_matched" -> "Ingen poster matchede";
		case "total_records" -> "poster i alt";
		case "of" -> "af";
		case "records_matched" -> "poster matchede";
		case "search_short" -> "Søg spillere, UUID, IP-hashes eller grunde";
		case "search" -> "Søg";
		case "reset" -> "Nulstil";
		case "players_ip_records" -> "Spiller- og IP-poster";
		case "select_records" -> "Vælg poster";
		case "delete_selected" -> "Slet valgte";
		case "selected" -> "valgt";
		case "player" -> "Spiller";
		case "action" -> "Handling";
		case "reason" -> "Grund";
		case "saved" -> "Gemt";
		case "watch_only" -> "Overvåg";
		case "recent_ban_imports" -> "Seneste ban-importer";
		case "select_imports" -> "Vælg importer";
		case "created" -> "Oprettet";
		case "dupes" -> "Dubletter";
		case "found" -> "fundet";
		case "kept" -> "beholdt";
		case "approved_local" -> "lokalt godkendt";
		case "open" -> "Åbn";
		case "manual_local_record" -> "Manuel lokal post";
		case "custom_action" -> "Brugerdefineret handling";
		case "use_main_rule" -> "Brug hovedregel";
		case "create_record" -> "Opret post";
		case "cancel" -> "Annuller";
		case "actions" -> "Handlinger";
		case "enabled" -> "Aktiveret";
		case "test_mode" -> "Testtilstand";
		case "real_bans" -> "Rigtige bans";
		case "unlocked" -> "Låst op";
		case "locked" -> "Låst";
		case "raw_ips" -> "Rå IP’er";
		case "hidden" -> "Skjult";
		case "hash_only" -> "kun hash";
		case "current_rule_text" -> "Aktuel regel:";
		case "config_editing_next" -> "Konfigredigering fra hele Spigot-panelet porteres næste gang.";
		case "neoforge_panel_alignment" -> "NeoForge-paneljustering";
		case "tools_alignment_text" -> "NeoForge-panelet serverer nu de samme CSS- og JavaScript-ressourcer som Spigot AIO-layoutet. Backup, gendannelse og avancerede værktøjer er næste runde.";
		default -> en(k);
		};
	}

	/**
	 * Italian texts; missing keys fall back to English after the Italian extra section is
	 * consulted.
	 */
	private static String it(String k) {
		return switch (k) {
		case "dashboard_sub" -> "Protezione locale per questo server Minecraft. Meno incubi con i fogli di calcolo per gli admin.";
		case "safety" -> "Sicurezza";
		case "add_record_btn" -> "+ Aggiungi";
		case "panel" -> "Pannello";
		case "running" -> "Attivo";
		case "ban_records" -> "Record ban";
		case "active" -> "attivi";
		case "current_rule" -> "Regola attuale";
		case "join_logs" -> "Log accessi";
		case "this_server_only" -> "solo questo server";
		case "nothing_shared" -> "nulla condiviso";
		case "main" -> "Principale";
		case "add_record" -> "Aggiungi record";
		case "rules_messages" -> "Regole e messaggi";
		case "safety_check" -> "Controllo sicurezza";
		case "logs" -> "Log";
		case "history" -> "Cronologia";
		case "imports" -> "Importazioni";
		case "data" -> "Dati";
		case "restore" -> "Ripristina";
		case "tools" -> "Strumenti";
		case "global_later" -> "Globale dopo";
		case "records_subtitle" -> "Record giocatori e IP salvati su questo server.";
		case "add_record_subtitle" -> "Crea un record locale giocatore o hash IP.";
		case "imports_subtitle" -> "I ban importati attendono approvazione.";
		case "rules_subtitle" -> "Impostazioni principali per questo server NeoForge.";
		case "safety_subtitle" -> "Riepilogo rapido di cosa può fare il server.";
		case "search_placeholder" -> "Cerca ban per giocatore, UUID, hash IP o motivo";
		case "language" -> "Lingua";
		case "local_admin" -> "Admin locale";
		case "server_panel" -> "Pannello server";
		case "server_lagging" -> "Server in lag?";
		case "tickvisor_ad" -> "Usa TickVisor per diagnosticare problemi TPS.";
		case "no_records" -> "Nessun record. Aggiungi un giocatore o importa ban esistenti.";
		case "no_records_matched" -> "Nessun record corrisponde a";
		case "total_records" -> "record totali";
		case "of" -> "di";
		case "records_matched" -> "record trovati";
		case "search_short" -> "Cerca giocatori, UUID, hash IP o motivi";
		case "search" -> "Cerca";
		case "players_ip_records" -> "Record giocatori e IP";
		case "select_records" -> "Seleziona record";
		case "delete_selected" -> "Elimina selezionati";
		case "selected" -> "selezionati";
		case "player" -> "Giocatore";
		case "type" -> "Tipo";
		case "status" -> "Stato";
		case "action" -> "Azione";
		case "reason" -> "Motivo";
		case "saved" -> "Salvato";
		case "watch_only" -> "Controlla";
		case "kick" -> "Espelli";
		case "recent_ban_imports" -> "Importazioni ban recenti";
		case "select_imports" -> "Seleziona importazioni";
		case "created" -> "Creato";
		case "dupes" -> "Duplicati";
		case "found" -> "trovato";
		case "kept" -> "tenuto";
		case "approved_local" -> "approvato localmente";
		case "open" -> "Apri";
		case "manual_local_record" -> "Record locale manuale";
		case "custom_action" -> "Azione personalizzata";
		case "use_main_rule" -> "Usa regola principale";
		case "create_record" -> "Crea record";
		case "cancel" -> "Annulla";
		case "actions" -> "Azioni";
		case "enabled" -> "Abilitate";
		case "test_mode" -> "Modalità test";
		case "real_bans" -> "Ban reali";
		case "unlocked" -> "Sbloccati";
		case "locked" -> "Bloccati";
		case "raw_ips" -> "IP grezzi";
		case "hidden" -> "Nascosti";
		case "hash_only" -> "solo hash";
		case "current_rule_text" -> "Regola attuale:";
		case "config_editing_next" -> "La modifica configurazione dal pannello Spigot completo sarà portata dopo.";
		case "neoforge_panel_alignment" -> "Allineamento pannello NeoForge";
		case "tools_alignment_text" -> "Il pannello NeoForge ora serve le stesse risorse CSS e JavaScript del layout Spigot AIO. Backup, ripristino e strumenti avanzati sono il prossimo passaggio.";
		default -> en(k);
		};
	}

	/**
	 * Portuguese texts; missing keys fall back to English after the Portuguese extra section is
	 * consulted.
	 */
	private static String pt(String k) {
		return switch (k) {
		case "dashboard" -> "Painel";
		case "dashboard_sub" -> "Proteção local para este servidor Minecraft. Menos pesadelos de planilhas para admins.";
		case "safety" -> "Segurança";
		case "add_record_btn" -> "+ Adicionar";
		case "panel" -> "Painel";
		case "running" -> "Rodando";
		case "ban_records" -> "Registros de ban";
		case "active" -> "ativos";
		case "current_rule" -> "Regra atual";
		case "join_logs" -> "Logs de entrada";
		case "this_server_only" -> "apenas este servidor";
		case "nothing_shared" -> "nada compartilhado";
		case "main" -> "Principal";
		case "add_record" -> "Adicionar registro";
		case "rules_messages" -> "Regras e mensagens";
		case "safety_check" -> "Checagem de segurança";
		case "history" -> "Histórico";
		case "imports" -> "Importações";
		case "data" -> "Dados";
		case "restore" -> "Restaurar";
		case "tools" -> "Ferramentas";
		case "global_later" -> "Global depois";
		case "records_subtitle" -> "Registros de jogadores e IP salvos neste servidor.";
		case "add_record_subtitle" -> "Criar registro local de jogador ou hash IP.";
		case "imports_subtitle" -> "Bans importidos aguardam aprovação.";
		case "rules_subtitle" -> "Configurações principais de ação para este servidor NeoForge.";
		case "safety_subtitle" -> "Resumo rápido do que o servidor pode fazer.";
		case "search_placeholder" -> "Buscar bans por jogador, UUID, hash IP ou motivo";
		case "language" -> "Idioma";
		case "local_admin" -> "Admin local";
		case "server_panel" -> "Painel do servidor";
		case "server_lagging" -> "Servidor com lag?";
		case "tickvisor_ad" -> "Use TickVisor para diagnosticar problemas de TPS.";
		case "no_records" -> "Sem registros. Adicione um jogador ou importe bans existentes.";
		case "no_records_matched" -> "Nenhum registro corresponde a";
		case "total_records" -> "registros no total";
		case "of" -> "de";
		case "records_matched" -> "registros encontrados";
		case "search_short" -> "Buscar jogadores, UUIDs, hashes IP ou motivos";
		case "search" -> "Buscar";
		case "reset" -> "Resetar";
		case "players_ip_records" -> "Registros de jogadores e IP";
		case "select_records" -> "Selecionar registros";
		case "delete_selected" -> "Excluir selecionados";
		case "selected" -> "selecionados";
		case "player" -> "Jogador";
		case "type" -> "Tipo";
		case "action" -> "Ação";
		case "reason" -> "Motivo";
		case "saved" -> "Salvo";
		case "watch_only" -> "Monitorar";
		case "kick" -> "Expulsar";
		case "recent_ban_imports" -> "Importações recentes de bans";
		case "select_imports" -> "Selecionar importações";
		case "created" -> "Criado";
		case "dupes" -> "Duplicatas";
		case "found" -> "encontrado";
		case "kept" -> "mantido";
		case "approved_local" -> "aprovado localmente";
		case "open" -> "Abrir";
		case "manual_local_record" -> "Registro local manual";
		case "custom_action" -> "Ação personalizada";
		case "use_main_rule" -> "Usar regra principal";
		case "create_record" -> "Criar registro";
		case "cancel" -> "Cancelar";
		case "actions" -> "Ações";
		case "enabled" -> "Ativadas";
		case "test_mode" -> "Modo teste";
		case "real_bans" -> "Bans reais";
		case "unlocked" -> "Desbloqueados";
		case "locked" -> "Bloqueados";
		case "raw_ips" -> "IPs brutos";
		case "hidden" -> "Ocultos";
		case "hash_only" -> "somente hash";
		case "current_rule_text" -> "Regra atual:";
		case "config_editing_next" -> "A edição de configuração do painel Spigot completo será portada depois.";
		case "neoforge_panel_alignment" -> "Alinhamento do painel NeoForge";
		case "tools_alignment_text" -> "O painel NeoForge agora serve os mesmos recursos CSS e JavaScript do layout Spigot AIO. Backup, restauração e ferramentas avançadas são o próximo passo.";
		default -> en(k);
		};
	}

	/**
	 * Indonesian texts; missing keys fall back to English after the Indonesian extra section is
	 * consulted.
	 */
	private static String id(String k) {
		return switch (k) {
		case "dashboard" -> "Dasbor";
		case "dashboard_sub" -> "Perlindungan lokal untuk server Minecraft ini. Admin tidak perlu lagi banyak mimpi buruk spreadsheet.";
		case "safety" -> "Keamanan";
		case "add_record_btn" -> "+ Tambah";
		case "running" -> "Berjalan";
		case "ban_records" -> "Catatan ban";
		case "active" -> "aktif";
		case "off" -> "mati";
		case "current_rule" -> "Aturan saat ini";
		case "join_logs" -> "Log masuk";
		case "this_server_only" -> "hanya server ini";
		case "off_title" -> "Mati";
		case "nothing_shared" -> "tidak dibagikan";
		case "main" -> "Utama";
		case "add_record" -> "Tambah catatan";
		case "rules_messages" -> "Aturan & pesan";
		case "safety_check" -> "Cek keamanan";
		case "logs" -> "Log";
		case "history" -> "Riwayat";
		case "imports" -> "Impor";
		case "backup" -> "Cadangan";
		case "restore" -> "Pulihkan";
		case "tools" -> "Alat";
		case "global_later" -> "Global nanti";
		case "records_subtitle" -> "Catatan pemain dan IP yang disimpan di server ini.";
		case "add_record_subtitle" -> "Buat catatan lokal pemain atau hash IP.";
		case "imports_subtitle" -> "Ban yang diimpor menunggu persetujuan.";
		case "rules_subtitle" -> "Pengaturan aksi utama untuk server NeoForge ini.";
		case "safety_subtitle" -> "Ringkasan cepat tentang aksi server saat ini.";
		case "search_placeholder" -> "Cari ban berdasarkan pemain, UUID, hash IP, atau alasan";
		case "language" -> "Bahasa";
		case "local_admin" -> "Admin lokal";
		case "server_panel" -> "Panel server";
		case "server_lagging" -> "Server lag?";
		case "tickvisor_ad" -> "Gunakan TickVisor untuk mendiagnosis masalah TPS.";
		case "no_records" -> "Belum ada catatan. Tambah pemain atau impor ban yang ada.";
		case "no_records_matched" -> "Tidak ada catatan yang cocok dengan";
		case "total_records" -> "total catatan";
		case "of" -> "dari";
		case "records_matched" -> "catatan cocok";
		case "search_short" -> "Cari pemain, UUID, hash IP, atau alasan";
		case "search" -> "Cari";
		case "players_ip_records" -> "Catatan pemain dan IP";
		case "select_records" -> "Pilih catatan";
		case "delete_selected" -> "Hapus yang dipilih";
		case "selected" -> "dipilih";
		case "player" -> "Pemain";
		case "type" -> "Tipe";
		case "action" -> "Aksi";
		case "reason" -> "Alasan";
		case "saved" -> "Tersimpan";
		case "watch_only" -> "Pantau";
		case "kick" -> "Keluarkan";
		case "recent_ban_imports" -> "Impor ban terbaru";
		case "select_imports" -> "Pilih impor";
		case "created" -> "Dibuat";
		case "dupes" -> "Duplikat";
		case "found" -> "ditemukan";
		case "kept" -> "disimpan";
		case "approved_local" -> "disetujui lokal";
		case "open" -> "Buka";
		case "manual_local_record" -> "Catatan lokal manual";
		case "custom_action" -> "Aksi khusus";
		case "use_main_rule" -> "Gunakan aturan utama";
		case "create_record" -> "Buat catatan";
		case "cancel" -> "Batal";
		case "actions" -> "Aksi";
		case "enabled" -> "Aktif";
		case "test_mode" -> "Mode tes";
		case "real_bans" -> "Ban nyata";
		case "unlocked" -> "Terbuka";
		case "locked" -> "Terkunci";
		case "raw_ips" -> "IP mentah";
		case "hidden" -> "Disembunyikan";
		case "hash_only" -> "hanya hash";
		case "current_rule_text" -> "Aturan saat ini:";
		case "config_editing_next" -> "Pengeditan konfigurasi dari panel Spigot penuh akan dipindahkan berikutnya.";
		case "neoforge_panel_alignment" -> "Penyelarasan panel NeoForge";
		case "tools_alignment_text" -> "Panel NeoForge sekarang menyajikan resource CSS dan JavaScript yang sama seperti layout Spigot AIO. Backup, restore, dan alat lanjutan adalah tahap berikutnya.";
		default -> en(k);
		};
	}

	/**
	 * Always answers 200 with the serialized value; the body is UTF-8 encoded by bytes even though
	 * the content type names no charset.
	 */
	private void json(HttpExchange ex, Object value) throws IOException {
		bytes(ex, 200, "application/json", Json.stringify(value));
	}

	private void html(HttpExchange ex, String html) throws IOException {
		html(ex, html, 200);
	}

	/**
	 * Every HTML response, whatever its status, goes through here with a UTF-8 content type.
	 */
	private void html(HttpExchange ex, String html, int code) throws IOException {
		bytes(ex, code, "text/html; charset=utf-8", html);
	}

	/**
	 * Encodes first so the declared length is the byte count, not the character count; "é" is one
	 * character but two bytes. Closing the body stream in try-with-resources completes the
	 * exchange.
	 */
	private void bytes(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	/**
	 * Same as bytes but for bytes already loaded, with no-cache so the browser checks again for
	 * the stylesheet and script on each page load.
	 */
	private void rawBytes(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	/**
	 * An empty result from resourceBytes counts as missing, so an empty bundled file also answers
	 * 404.
	 */
	private void resource(HttpExchange ex, String path, String type) throws IOException {
		byte[] data = resourceBytes(path);
		if (data.length == 0) {
			bytes(ex, 404, "text/plain; charset=utf-8", "missing resource");
			return;
		}
		rawBytes(ex, 200, type, data);
	}

	/**
	 * Resolves the path through the class loader, so it is relative to the classpath root and must
	 * have no leading slash. A missing resource or any read error gives an empty array instead of
	 * an exception.
	 */
	private byte[] resourceBytes(String path) {
		try (InputStream in = EmbeddedPanelServer.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null)
				return new byte[0];
			return in.readAllBytes();
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/**
	 * Returns an empty string for a missing or empty resource, never null.
	 */
	private String resourceString(String path) {
		byte[] data = resourceBytes(path);
		return data.length == 0 ? "" : new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * A length of -1 tells the JDK server that the response has no body; the browser follows the
	 * Location header.
	 */
	private void redirect(HttpExchange ex, String path) throws IOException {
		ex.getResponseHeaders().set("Location", path);
		ex.sendResponseHeaders(302, -1);
	}

	/**
	 * Only a BAN main rule is styled as danger; every other action shows as a warning.
	 */
	private String enforcementClass() {
		return config.mainAction == OwAction.BAN ? "danger" : "warn";
	}

	/**
	 * Reads the whole file just to count lines; a missing or unreadable file counts as 0.
	 */
	private int lineCount(File file) {
		try {
			return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).size() : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Keeps the first 16 characters and turns the "T" into a space, giving minute precision, so
	 * "YYYY-MM-DDTHH:MM:SS" becomes "YYYY-MM-DD HH:MM". Null or shorter input gives an empty
	 * string.
	 */
	private static String shortDate(String iso) {
		if (iso == null || iso.length() < 16)
			return "";
		return iso.substring(0, 16).replace('T', ' ');
	}

	/**
	 * Replaces "&" first so the entities added by later replacements are not escaped a second
	 * time; "<b>" becomes "&lt;b&gt;". Both quote kinds are escaped, so the result can go inside
	 * single- or double-quoted attributes. Null becomes an empty string.
	 */
	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Blank counts as missing, so a name of only spaces also takes the fallback.
	 */
	private static String first(String a, String b) {
		return a == null || a.isBlank() ? b : a;
	}

	/**
	 * Text after the last slash: "/a/b" gives "b", "/a/b/" gives an empty string, and a path
	 * without any slash is returned whole.
	 */
	private static String pathTail(String path) {
		int i = path.lastIndexOf('/');
		return i < 0 ? path : path.substring(i + 1);
	}

	/**
	 * Splits the raw query on "&" and each part at its first "=", decoding both sides. A part
	 * without "=" maps to an empty value, and a repeated key keeps its last value. For example
	 * "q=a%20b&x" gives q "a b" and x "".
	 */
	private static Map<String, String> query(URI u) {
		Map<String, String> out = new LinkedHashMap<>();
		String q = u.getRawQuery();
		if (q == null || q.isBlank())
			return out;
		for (String part : q.split("&")) {
			int i = part.indexOf('=');
			String k = i < 0 ? part : part.substring(0, i);
			String v = i < 0 ? "" : part.substring(i + 1);
			out.put(dec(k), dec(v));
		}
		return out;
	}

	/**
	 * URLDecoder also turns "+" into a space, matching form submissions.
	 */
	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String readTail(File file, String empty) {
		try {
			if (!file.exists())
				return empty;
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			return String.join("\n", lines.subList(Math.max(0, lines.size() - 80), lines.size()));
		} catch (Exception e) {
			return empty;
		}
	}
}
