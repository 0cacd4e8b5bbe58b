/*
 * Registers an operator-only "/ow" command tree on the Brigadier dispatcher and answers each
 * subcommand by sending "[OW]"-prefixed chat lines to the command source. Status, token and panel
 * output read the shared OwConfig, so a reload changes what later commands print without
 * rebuilding this object. Sync makes a blocking HTTP probe of the embedded core before printing
 * the clickable panel link. Import and check hand off to the importer and the record store and
 * only format what comes back. Every command handler returns 1 whether or not its work succeeded.
 */
package fun.prinevio.obsidianwatch;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerPlayer;

final class OwCommandsNeo {
  private final OwConfig config;
  private final LocalRecordStore store;
  private final BanImportNeo importer;
  private final JoinCheckService joinChecks;

  OwCommandsNeo(OwConfig config, LocalRecordStore store, BanImportNeo importer, JoinCheckService joinChecks) {
    this.config=config;
    this.store=store;
    this.importer=importer;
    this.joinChecks=joinChecks;
  }

  void register(CommandDispatcher<CommandSourceStack> dispatcher){
    // The permission check sits on the root literal, so a source below level 2 can neither see nor
    // run any branch beneath it.
    dispatcher.register(Commands.literal("ow")
      .requires(src->src.hasPermission(2))
      .then(Commands.literal("status").executes(ctx->status(ctx.getSource())))
      .then(Commands.literal("privacy").executes(ctx->privacy(ctx.getSource())))
      .then(Commands.literal("reload").executes(ctx->reload(ctx.getSource())))
      .then(Commands.literal("sync").executes(ctx->sync(ctx.getSource())))
      .then(Commands.literal("core")
        .then(Commands.literal("url").executes(ctx->coreUrl(ctx.getSource())))
        .then(Commands.literal("token").executes(ctx->token(ctx.getSource()))))
      .then(Commands.literal("check")
        .then(Commands.argument("player", StringArgumentType.word())
          .executes(ctx->checkNamed(ctx.getSource(), StringArgumentType.getString(ctx,"player")))))
      .then(Commands.literal("import")
        .then(Commands.literal("bans")
          .then(Commands.literal("preview").executes(ctx->importBans(ctx.getSource(), false)))
          .then(Commands.literal("run").executes(ctx->importBans(ctx.getSource(), true))))));
  }

  private int status(CommandSourceStack src){
    line(src,"Status",ChatFormatting.LIGHT_PURPLE);
    line(src,"Mode: AIO_LOCAL",ChatFormatting.GRAY);
    // This reflects only the config flag, not whether anything is actually listening; the sync
    // command is the one that probes the port.
    line(src,"Panel: "+(config.embeddedCoreEnabled?"running":"disabled"),ChatFormatting.GRAY);
    line(src,"Server ID: "+config.serverId,ChatFormatting.GRAY);
    line(src,"Global sharing: off",ChatFormatting.GRAY);
    line(src,"Real bans: "+(config.allowRealBans?"enabled":"locked"),ChatFormatting.GRAY);
    // The count comes from the size of the store's full collection.
    line(src,"Records: "+store.all().size(),ChatFormatting.GRAY);
    return 1;
  }

  private int privacy(CommandSourceStack src){
    line(src,"Privacy",ChatFormatting.LIGHT_PURPLE);
    line(src,"Authority: this server",ChatFormatting.GRAY);
    line(src,"Global pull: disabled",ChatFormatting.GRAY);
    line(src,"Global push: disabled",ChatFormatting.GRAY);
    line(src,"Raw IP import: disabled",ChatFormatting.GRAY);
    line(src,"IP ban hashing: enabled",ChatFormatting.GRAY);
    return 1;
  }

  private int reload(CommandSourceStack src){
    // load mutates this same shared config instance and rewrites its file; a failure surfaces as a
    // RuntimeException thrown out of this handler before the success line.
    config.load();
    line(src,"Config reloaded.",ChatFormatting.GREEN);
    return 1;
  }

  private int sync(CommandSourceStack src){
    try{
      // The probe uses the same host and port that dashboardUrl builds from, and the two 3000 ms
      // timeouts bound how long connecting and reading can each hold the command.
      HttpURLConnection c=(HttpURLConnection)URI.create("http://"+config.embeddedCoreHost+":"+config.embeddedCorePort+"/api/v1/core/status").toURL().openConnection();
      c.setConnectTimeout(3000); c.setReadTimeout(3000);
      int code=c.getResponseCode();
      c.disconnect();
      // Only 200 prints green; any other status, for example 404, prints red as "HTTP 404".
      line(src,"Core check: HTTP "+code,code==200?ChatFormatting.GREEN:ChatFormatting.RED);
    }catch(Exception e){line(src,"Core check failed: "+e,ChatFormatting.RED);}
    // The link is printed after both outcomes, so it appears even when the probe failed.
    panelLink(src);
    return 1;
  }

  private int coreUrl(CommandSourceStack src){
    line(src,"Obsidian Watch Panel",ChatFormatting.LIGHT_PURPLE);
    panelLink(src);
    return 1;
  }

  private int token(CommandSourceStack src){
    line(src,"Obsidian Watch Panel",ChatFormatting.LIGHT_PURPLE);
    // The label carries the "Token: " prefix, but the click copies only the bare token value.
    copyLine(src,"Token: "+config.dashboardToken,config.dashboardToken,"Copy dashboard token");
    return 1;
  }

  private int importBans(CommandSourceStack src, boolean apply){
    // Values are read by the keys "read" and "added"; if a key is absent, string concatenation
    // prints "null".
    Map<String,Object> result = importer.preview(apply);
    line(src, apply?"Ban import complete.":"Ban import preview created.", ChatFormatting.GREEN);
    line(src,"Read: "+result.get("read"),ChatFormatting.GRAY);
    line(src,"Added: "+result.get("added"),ChatFormatting.GRAY);
    // This line is a fixed string, not taken from the result map or the config.
    line(src,"Raw IPs hidden: true",ChatFormatting.GRAY);
    return 1;
  }

  private int checkNamed(CommandSourceStack src, String name){
    // The name is the only value given; the other two arguments are empty strings, and a null
    // result means no match.
    LocalRecord r = store.firstMatch(name,"","");
    if(r==null){ line(src,"No local record match.",ChatFormatting.GREEN); return 1; }
    line(src,"Local record match found.",ChatFormatting.RED);
    // The action is resolved against the current config, so it can change after a reload without
    // the record changing.
    line(src,"Action: "+r.effectiveAction(config).label(),ChatFormatting.GRAY);
    line(src,"Reason: "+r.reason,ChatFormatting.GRAY);
    return 1;
  }

  void checkJoin(ServerPlayer player){
    joinChecks.check(player, false);
  }

  private void panelLink(CommandSourceStack src){
    // The URL embeds the dashboard token in its path.
    String url=config.dashboardUrl();
    Component msg=Component.literal("[OW] Panel: ").withStyle(ChatFormatting.GRAY)
      .append(Component.literal(url).withStyle(style->style.withColor(ChatFormatting.GREEN).withUnderlined(true).withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL,url)).withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,Component.literal("Open Obsidian Watch panel")))));
    // Passing false keeps the message to the sender instead of also broadcasting it to other
    // operators.
    src.sendSuccess(() -> msg, false);
  }

  /**
   * The copied value is separate from the displayed text, so the chat label and the clipboard
   * contents can differ.
   */
  private static void copyLine(CommandSourceStack src, String text, String copyValue, String hoverText){
    Component msg=Component.literal("[OW] ").withStyle(ChatFormatting.GRAY)
      .append(Component.literal(text).withStyle(style->style.withColor(ChatFormatting.YELLOW).withClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD,copyValue)).withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,Component.literal(hoverText)))));
    src.sendSuccess(() -> msg, false);
  }

  private static void line(CommandSourceStack src, String text, ChatFormatting color){
    src.sendSuccess(() -> Component.literal("[OW] "+text).withStyle(color), false);
  }
}
