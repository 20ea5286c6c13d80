// The example host: plays the game's part for the mod. It loads the mods, starts a world with its overworld, joins
// one player as single-player does (operator, permission level 4), logs them in, then reads one player action a line
// from standard input until end of input or "quit". Type "help" for the lines it takes.
package examplehost;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.mcreator.jujutsucraft.init.JujutsucraftModGameRules;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.client.event.InputEvent;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public class ExampleHost {
    public static final ResourceLocation SPIRIT_DIMENSION = new ResourceLocation("jujutsucraft", "cursed_spirit_manipulation_dimension");
    public final File gameDir;
    public MinecraftServer server;
    public ServerPlayer player;

    public ExampleHost(File gameDir) {
        this.gameDir = gameDir;
        ModLoader.loadMods(gameDir);
        startWorld();
    }

    /** Starts the world from its save folder and logs the player in, as opening a single-player world does. */
    public void startWorld() {
        server = new MinecraftServer(new File(gameDir, "saves/world"));
        server.addLevel(ResourceKey.m_135785_(Registries.f_256858_, SPIRIT_DIMENSION), "DIM-spirit/data");
        ServerPlayer previous = player;
        player = new ServerPlayer(server, server.m_129783_(), "Dev");
        player.m_20084_(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)));
        player.permissionLevel = 4;
        player.hasClient = true;
        player.m_6034_(0, 64, 0);
        if (previous != null) {
            // Stands in for the player's own save file.
            player.getPersistentData().m_128391_(previous.getPersistentData());
            vars(previous).copyTo(vars(player));
            for (MobEffectInstance effect : previous.m_21220_()) player.m_7292_(effect);
            player.m_21153_(previous.m_21223_());
        }
        server.m_6846_().m_11261_(player);
        Minecraft.m_91087_().join("Dev");
    }

    public static JujutsucraftModVariables.PlayerVariables vars(ServerPlayer p) {
        return p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }

    /** Game ticks: the server's, then the client's (packets are delivered as they are sent). */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            boolean dead = player.m_21224_();
            server.tick();
            Minecraft.m_91087_().tick();
            Minecraft.m_91087_().frame();
            if (!dead && player.m_21224_()) System.out.println("You died! Type respawn.");
        }
    }

    /** A key by mapping name (toggle_combat_mode, skill_1, hotbar.1 ...), mouse1..mouse8, a name like alt, or a GLFW code. */
    static InputConstants.Key key(String name) {
        for (KeyMapping k : KeyMapping.registered())
            if (k.m_90860_().equals(name) || k.m_90860_().endsWith("." + name)) return k.getKey();
        if (name.startsWith("mouse")) return InputConstants.Type.MOUSE.m_84895_(Integer.parseInt(name.substring(5)) - 1);
        return InputConstants.Type.KEYSYM.m_84895_(switch (name) {
            case "alt" -> 342;
            case "shift" -> 340;
            case "ctrl" -> 341;
            case "escape" -> 256;
            case "enter" -> 257;
            case "backspace" -> 259;
            default -> Integer.parseInt(name);
        });
    }

    /** A key or mouse button goes down or up, as the game's keyboard and mouse handlers pass it on. */
    static void input(InputConstants.Key key, boolean down) {
        Minecraft mc = Minecraft.m_91087_();
        Screen screen = mc.f_91080_;
        double scale = mc.m_91268_().m_85449_();
        int code = key.m_84873_();
        if (key.m_84868_() == InputConstants.Type.MOUSE) {
            if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(code, down ? 1 : 0, 0))) return;
            if (screen != null) {
                if (down) screen.m_6375_(mc.f_91067_.x / scale, mc.f_91067_.y / scale, code);
                else screen.m_6348_(mc.f_91067_.x / scale, mc.f_91067_.y / scale, code);
                return;
            }
        } else {
            if (down) InputConstants.HELD_KEYS.add(code);
            else InputConstants.HELD_KEYS.remove(code);
            if (screen != null && down && screen.m_7933_(code, 0, 0)) return;
        }
        if (mc.f_91080_ == null || !down) {
            KeyMapping.m_90837_(key, down);
            if (down) KeyMapping.m_90835_(key);
        }
        if (key.m_84868_() != InputConstants.Type.MOUSE) MinecraftForge.EVENT_BUS.post(new InputEvent.Key(code, 0, down ? 1 : 0, 0));
    }

    static void moveMouse(double guiX, double guiY) {
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91067_.x = guiX * mc.m_91268_().m_85449_();
        mc.f_91067_.y = guiY * mc.m_91268_().m_85449_();
    }

    /** Carries out one input line; false on quit. */
    public boolean run(String line) throws Exception {
        // The game draws frames all the time; screens that lay out their widgets while drawing need one before input.
        Minecraft.m_91087_().frame();
        String[] a = line.trim().split("\\s+");
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(new CommandSourceStack(player), line.trim());
            return true;
        }
        switch (a[0]) {
            case "", "#", "help" -> { }
            case "quit" -> { return false; }
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "op" -> player.permissionLevel = Integer.parseInt(a[1]);
            case "var" -> setVariable(a);
            case "effect" -> {
                MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(a[2]));
                if (effect == null) throw new IllegalArgumentException("Unknown effect " + a[2]);
                if (a[1].equals("clear")) player.m_21195_(effect);
                else player.m_7292_(new MobEffectInstance(effect, a[3].equals("inf") ? -1 : Integer.parseInt(a[3]) * 20,
                        a.length > 4 ? Integer.parseInt(a[4]) : 0));
            }
            case "hold" -> player.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, stack(a, 1));
            case "data" -> {
                if (a.length > 2) player.getPersistentData().m_128347_(a[1], Double.parseDouble(a[2]));
                System.out.println("[data] " + player.getPersistentData());
            }
            case "gamerule" -> server.m_129900_().set(JujutsucraftModGameRules.JUJUTSUUPGRADEDIFFICULTY, Integer.parseInt(a[1]));
            case "save" -> server.m_129885_();
            case "rejoin" -> {
                server.m_129885_();
                startWorld();
            }
            case "reloadconfig" -> ModLoader.reloadConfigs();
            case "press" -> input(key(a[1]), true);
            case "release" -> input(key(a[1]), false);
            case "tap" -> {
                input(key(a[1]), true);
                tick(1);
                input(key(a[1]), false);
                tick(1);
            }
            case "move" -> moveMouse(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "click" -> {
                moveMouse(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                InputConstants.Key button = InputConstants.Type.MOUSE.m_84895_(a.length > 3 ? Integer.parseInt(a[3]) - 1 : 0);
                input(button, true);
                input(button, false);
            }
            case "drag" -> {
                Screen screen = Minecraft.m_91087_().f_91080_;
                double x1 = Double.parseDouble(a[1]), y1 = Double.parseDouble(a[2]), x2 = Double.parseDouble(a[3]), y2 = Double.parseDouble(a[4]);
                moveMouse(x1, y1);
                input(InputConstants.Type.MOUSE.m_84895_(0), true);
                // Sends exactly four evenly spaced drag steps, where the game sends one per mouse
                // movement; drag 0 0 100 40 gives steps at (25,10), (50,20), (75,30) and (100,40),
                // each moving (25,10).
                for (int i = 1; i <= 4 && screen != null; i++)
                    screen.m_7979_(x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0, (x2 - x1) / 4, (y2 - y1) / 4);
                moveMouse(x2, y2);
                input(InputConstants.Type.MOUSE.m_84895_(0), false);
            }
            case "scroll" -> {
                moveMouse(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                Screen screen = Minecraft.m_91087_().f_91080_;
                if (screen != null) screen.m_6050_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            }
            case "type" -> {
                Screen screen = Minecraft.m_91087_().f_91080_;
                for (char c : line(a, 1).toCharArray()) if (screen != null) screen.m_5534_(c, 0);
            }
            case "frame" -> System.out.println("[frame]\n" + Minecraft.m_91087_().frame());
            case "fly" -> {
                player.m_150110_().f_35935_ = a[1].equals("on") && player.m_150110_().f_35936_;
                System.out.println("[status] flying " + player.m_150110_().f_35935_);
            }
            case "hit" -> {
                LivingEntity target = nearest(player);
                if (target == null) System.out.println("Nothing to hit");
                else {
                    // Hits the nearest living entity in the world at any distance, with no reach
                    // or aim check such as a real attack has.
                    target.m_6469_(new DamageSource(damageType(a[1]), player, player), Float.parseFloat(a[2]));
                    System.out.println("[hit] " + target.m_7755_().getString() + " health " + target.m_21223_() + "/" + target.m_21233_());
                }
            }
            case "hurt" -> {
                LivingEntity attacker = nearest(player);
                player.m_6469_(new DamageSource(damageType(a[1]), attacker, attacker), Float.parseFloat(a[2]));
                System.out.println("[hurt] health " + player.m_21223_() + "/" + player.m_21233_());
            }
            case "die" -> {
                player.m_6469_(new DamageSource(DamageTypes.f_268671_, null, null), Float.MAX_VALUE);
                if (player.m_21224_()) System.out.println("You died! Type respawn.");
            }
            case "respawn" -> player = server.m_6846_().m_11236_(player, false);
            case "use" -> use();
            case "arrow" -> {
                // The arrow is placed that distance away along one fixed axis, with no motion
                // given, rather than shot and left to fly.
                AbstractArrow arrow = AbstractArrow.ARROW.m_20615_(player.m_9236_());
                arrow.m_5602_(player);
                arrow.m_6034_(player.m_20185_() + Double.parseDouble(a[1]), player.m_20186_(), player.m_20189_());
                player.m_9236_().m_7967_(arrow);
            }
            case "spirit" -> {
                ServerLevel dim = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, SPIRIT_DIMENSION));
                Entity spirit = SPIRIT.m_20615_(dim);
                spirit.getPersistentData().m_128347_("friend_num_worker", player.getPersistentData().m_128459_("friend_num"));
                dim.m_7967_(spirit);
            }
            case "advancement" -> {
                ResourceLocation id = new ResourceLocation(a[1]);
                server.m_129889_().add(id);
                player.m_8960_().m_135988_(server.m_129889_().m_136041_(id), "done");
            }
            case "status" -> status();
            default -> System.out.println("Unknown line: " + line + " (type help)");
        }
        if (a[0].equals("help")) System.out.println(HELP);
        return true;
    }

    private static final EntityType<Entity> SPIRIT = EntityType.Builder.m_20704_(Entity::new, MobCategory.MONSTER).m_20712_("cursed_spirit");

    private static ResourceKey<DamageType> damageType(String id) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(id));
    }

    private static LivingEntity nearest(ServerPlayer p) {
        LivingEntity best = null;
        for (Entity e : ((ServerLevel) p.m_9236_()).m_8583_())
            if (e != p && e instanceof LivingEntity l && l.m_6084_() && (best == null || p.m_20280_(l) < p.m_20280_(best))) best = l;
        return best;
    }

    /** Right-clicks the held item: RightClickItem first, then the item's own use (a spawn egg spawns 3 blocks ahead). */
    private void use() {
        ItemStack held = player.m_21205_();
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, held))) return;
        if (held.m_41720_() instanceof ForgeSpawnEggItem egg) {
            // The mob appears 3 blocks from the player along one fixed axis, whichever way they
            // face, not at a clicked block as with a real spawn egg.
            Entity e = egg.spawn((ServerLevel) player.m_9236_(), player.m_20185_() + 3, player.m_20186_(), player.m_20189_());
            System.out.println("[spawned] " + e.m_7755_().getString());
        } else if (!held.m_41619_()) {
            System.out.println("[used] " + ForgeRegistries.ITEMS.getKey(held.m_41720_()));
        }
    }

    private static ItemStack stack(String[] a, int at) {
        if (a.length <= at || a[at].equals("air")) return ItemStack.f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(a[at]));
        if (item == null) throw new IllegalArgumentException("Unknown item " + a[at]);
        return new ItemStack(item, a.length > at + 1 ? Integer.parseInt(a[at + 1]) : 1);
    }

    /** Sets a PlayerVariables field, standing in for JujutsuCraft's own gameplay, and syncs it. */
    private void setVariable(String[] a) throws ReflectiveOperationException {
        JujutsucraftModVariables.PlayerVariables vars = vars(player);
        Field f = JujutsucraftModVariables.PlayerVariables.class.getField(a[1]);
        Class<?> t = f.getType();
        if (t == double.class) f.setDouble(vars, Double.parseDouble(a[2]));
        else if (t == boolean.class) f.setBoolean(vars, Boolean.parseBoolean(a[2]));
        else if (t == ItemStack.class) f.set(vars, stack(a, 2));
        else f.set(vars, line(a, 2));
        vars.syncPlayerVariables(player);
    }

    private static String line(String[] a, int from) { return String.join(" ", java.util.Arrays.copyOfRange(a, from, a.length)); }

    private void status() throws IllegalAccessException {
        StringBuilder sb = new StringBuilder("[status] health " + player.m_21223_() + "/" + player.m_21233_()
                + " flying " + player.m_150110_().f_35935_ + " mayfly " + player.m_150110_().f_35936_ + "\n[status] effects");
        for (MobEffectInstance e : player.m_21220_())
            sb.append(' ').append(ForgeRegistries.MOB_EFFECTS.getKey(e.m_19544_())).append('/').append(e.m_19564_());
        sb.append("\n[status] vars");
        for (Field f : JujutsucraftModVariables.PlayerVariables.class.getFields()) sb.append(' ').append(f.getName()).append('=').append(f.get(vars(player)));
        sb.append("\n[status] persistent data ").append(player.getPersistentData());
        for (ServerLevel level : server.m_129785_()) {
            for (Entity e : level.m_8583_()) {
                if (e == player) continue;
                sb.append("\n[status] ").append(level.m_46472_().m_135782_()).append(": ").append(e.m_7755_().getString());
                if (e instanceof LivingEntity l) {
                    sb.append(" health ").append(l.m_21223_()).append('/').append(l.m_21233_());
                    if (l instanceof Mob m && m.m_5448_() != null) sb.append(" target ").append(m.m_5448_().m_7755_().getString());
                    for (MobEffectInstance i : l.m_21220_()) sb.append(' ').append(ForgeRegistries.MOB_EFFECTS.getKey(i.m_19544_()));
                }
            }
        }
        System.out.println(sb);
    }

    static final String HELP = """
            Lines the host takes (one player action a line):
              /<command>                 type a chat command as the player
              tick [n]                   let n game ticks pass (default 1)
              op <level>                 set the player's permission level
              var <field> <value>        set a JujutsuCraft PlayerVariables field (BodyItem takes <item> [count])
              effect add <id> <seconds|inf> [amplifier] / effect clear <id>
              hold <item> [count]        put an item in the main hand (air for none)
              data [<key> <number>]      set a number in the player's persistent data and print it
              gamerule <n>               set jujutsuUpgradeDifficulty
              save / rejoin              save the world / save, close and open it again
              reloadconfig               read the config files again, as a file change does
              fly on|off                 start or stop flying (when the player may fly)
              hit <damage type> <amount> hit the nearest entity, e.g. hit jujutsucraft:damage_curse 10
              hurt <damage type> <amount> be hit by the nearest entity
              die / respawn              die; respawn as a new player object
              use                        right-click the held item (a spawn egg spawns its mob 3 blocks ahead)
              arrow <distance>           shoot an arrow that lands that far away
              spirit                     a cursed spirit of the player's (friend_num) in the spirit dimension
              advancement <id>           grant an advancement
              press|release|tap <key>    a key mapping by name (toggle_combat_mode, open_skill_binding, open_config,
                                         page_toggle, skill_1 .. skill_9, skill_wheel, gojo_teleport), mouse1..mouse8,
                                         alt, shift, ctrl, escape, enter, backspace, or a GLFW key code; tap = press,
                                         a tick, release, a tick
              move <x> <y>               move the mouse (GUI coordinates, 427 x 240)
              click <x> <y> [button]     click there (button 1 left, 2 right, 3 middle, 4 and up the side buttons)
              drag <x1> <y1> <x2> <y2>   drag with the left button
              scroll <x> <y> <delta>     scroll the mouse wheel there
              type <text>                type text into the focused field
              frame                      print the text of the current frame: the HUD and the open screen
              status                     print health, flight, effects, PlayerVariables, data and entities
              quit""";

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost(new File(args.length > 0 ? args[0] : "run"));
        System.out.println("World started; Dev joined. Type help for the lines the host takes.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!host.run(line)) break;
            } catch (Exception e) {
                System.out.println("Error: " + e);
            }
        }
        host.server.m_129885_();
    }
}
