package pl.lanverex.combatfront.client;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The whole deploy flow on ONE screen: role, then that role's weapons and option
 * groups, then attachments for the weapon being edited - everything visible at once,
 * one click per decision.
 *
 * <p>The role list, the weapons, the options and the attachments all come from the
 * {@link Kit}. Confirming sends the selection, encoded by {@link SelectionCodec},
 * as a command.</p>
 */
final class KitScreen extends Screen {

    // palette
    private static final int BG = 0xF00A0C11;
    private static final int PANEL = 0xFF12161E;
    private static final int PANEL_HOVER = 0xFF1A202B;
    private static final int PANEL_SELECTED = 0xFF1E2530;
    private static final int HAIRLINE = 0xFF232833;
    private static final int TEXT = 0xFFF2F4F7;
    private static final int MUTED = 0xFF8A8F98;
    private static final int FAINT = 0xFF5B616C;
    private static final int ACCENT = 0xFFFFC64B;
    private static final int LOCKED = 0xFF4A4F5A;
    private static final int DANGER = 0xFFE0574F;
    private static final int CONFIRM = 0xFF2F7D4F;
    private static final int CONFIRM_HOVER = 0xFF3A9A61;

    private static final int HEADER = 40;
    private static final int FOOTER = 46;
    private static final int PAD = 12;
    private static final int ROW = 24;
    // gun-slot cards wrap into all the room the panel has, so a role with several
    // primaries reads as a grid and not a column that runs off the bottom
    private static final int CARD_HEIGHT = 26;
    private static final int CARD_GAP = 4;
    private static final int CARD_MAX_WIDTH = 150;
    private static final int CARD_MIN_WIDTH = 96;
    // how far one wheel notch moves a panel
    private static final int SCROLL_STEP = 21;

    // the cap on the command line this screen sends (without the leading "/")
    private static final int MAX_COMMAND_CHARS = 256;

    private final Kit kit;
    // one stack per give-spec, shared by every card - cards are drawn every frame
    private final Map<String, ItemStack> stacks = new HashMap<>();

    private Kit.Role role;
    private String primary;
    private String secondary;
    /**
     * Maps a group key to the chosen option key. A group with no entry has nothing picked.
     */
    private final Map<String, String> picks = new LinkedHashMap<>();
    /** weapon key -> attachment keys */
    private final Map<String, List<String>> attachments = new LinkedHashMap<>();
    /** which weapon's attachments the right panel is showing */
    private boolean attachingPrimary = true;

    private final List<Row> rows = new ArrayList<>();
    private int roleWidth;
    private int midLeft;
    private int midRight;
    private int attLeft;
    private int attRight;
    private int bodyTop;
    private int bodyBottom;

    // how far each column has been scrolled
    private int rolesScroll;
    private int loadoutScroll;
    private int attachScroll;
    // how tall each column's content came out last frame, so the wheel can stop there
    private int rolesHeight;
    private int loadoutHeight;
    private int attachHeight;
    // where the attachment cards start - below the tabs and the weapon name
    private int attachTop;
    private int confirmLeft, confirmTop, confirmRight, confirmBottom;

    /**
     * kind is one of "role", "primary", "secondary", "att", "attach_primary", "attach_secondary"
     * or "group:" followed by the group key. Tabs carry an empty key.
     */
    private record Row(int x, int y, int width, int height, String kind, String key) {
        boolean hit(double mx, double my) {
            return mx >= x && mx < x + width && my >= y && my < y + height;
        }
    }

    KitScreen(Kit kit) {
        super(Component.m_237113_("Select role"));
        this.kit = kit;
        this.role = kit.firstSelectable();
        syncToRole();
    }

    private void syncToRole() {
        // default to the first weapon we can actually use, so CONFIRM is live at once
        primary = firstUnlocked(role == null ? List.of() : role.primaries());
        secondary = firstUnlocked(role == null ? List.of() : role.secondaries());
        picks.clear();
        attachments.clear();
        attachingPrimary = true;
        loadoutScroll = 0;
        attachScroll = 0;
        if (role == null) return;

        for (String groupKey : role.groups()) {
            Kit.Group g = kit.group(role.key(), groupKey);
            if (g == null) continue;
            // every group, optional or not, starts on the first option that can be used
            for (Kit.Option o : g.options()) {
                // Locked or full options are skipped. A group with no usable option keeps no pick,
                // and if the group is required, blocker() then reports it.
                if (kit.unlocked(o) && !o.full()) { picks.put(groupKey, o.key()); break; }
            }
        }
        // The defaults are set first, so a saved choice that no longer applies leaves a usable
        // default in place rather than an empty slot.
        applySaved();
    }

    /**
     * Re-apply the saved loadout when it belongs to the current role. It only fills in
     * what is still legal; anything the role, the level or a full option no longer
     * allows is dropped and the default stays.
     */
    private void applySaved() {
        Kit.Saved saved = kit.saved;
        // Saved choices only apply when this role is the one the kit reports as selected.
        // Switching to any other role starts from the defaults.
        if (saved == null || role == null || !role.key().equals(kit.selectedKey())) return;

        if (saved.primary() != null && role.primaries().contains(saved.primary())
                && kit.unlocked(kit.weapon(saved.primary()))) {
            this.primary = saved.primary();
        }
        if (saved.secondary() != null && role.secondaries().contains(saved.secondary())
                && kit.unlocked(kit.weapon(saved.secondary()))) {
            this.secondary = saved.secondary();
        }
        saved.options().forEach((groupKey, optionKey) -> {
            Kit.Group g = kit.group(role.key(), groupKey);
            if (g == null) return;
            for (Kit.Option o : g.options()) {
                if (o.key().equals(optionKey) && kit.unlocked(o) && !o.full()) {
                    picks.put(groupKey, optionKey);
                    return;
                }
            }
        });
        saved.attachments().forEach((weaponKey, chosen) -> {
            // This runs after primary and secondary are final, so saved attachments for a gun that
            // is no longer equipped are dropped.
            if (!weaponKey.equals(primary) && !weaponKey.equals(secondary)) return;
            List<String> fitting = new ArrayList<>();
            for (Kit.Attachment a : kit.attachmentsFor(weaponKey, role.key())) {
                // Only the level is checked here. An attachment that no longer fits this weapon
                // and role is left out because it is missing from attachmentsFor.
                if (chosen.contains(a.key()) && kit.level >= a.level()) fitting.add(a.key());
            }
            if (!fitting.isEmpty()) attachments.put(weaponKey, fitting);
        });
    }

    private String firstUnlocked(List<String> pool) {
        for (String key : pool) {
            if (kit.unlocked(kit.weapon(key))) return key;
        }
        // When nothing is unlocked this falls back to the first key, which may be locked. If that
        // is the primary, blocker() reports NO WEAPON.
        return pool.isEmpty() ? null : pool.get(0);
    }

    /** The weapon whose attachments are being edited right now. */
    private String attachedWeapon() {
        return attachingPrimary ? primary : secondary;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    protected void m_7856_() {
        // Examples: a width of 960 gives 160, 600 gives 140 (the floor), and 1500 gives 210 (the
        // cap).
        roleWidth = Math.max(140, Math.min(210, this.f_96543_ / 6));
        int attWidth = Math.max(150, Math.min(220, this.f_96543_ / 5));
        bodyTop = HEADER;
        bodyBottom = this.f_96544_ - FOOTER;
        midLeft = PAD + roleWidth + PAD;
        attRight = this.f_96543_ - PAD;
        attLeft = attRight - attWidth;
        midRight = attLeft - PAD;

        int buttonWidth = 140;
        int buttonHeight = 26;
        confirmRight = this.f_96543_ - PAD;
        confirmLeft = confirmRight - buttonWidth;
        // This centres the button vertically in the footer: (46 - 26) / 2 = 10 px above the bottom
        // edge.
        confirmBottom = this.f_96544_ - (FOOTER - buttonHeight) / 2;
        confirmTop = confirmBottom - buttonHeight;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Hit rows are rebuilt on every frame from what was actually drawn. A click is therefore
        // tested against the last rendered layout, and only against visible, usable entries.
        rows.clear();
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, BG);

        g.m_280056_(this.f_96547_, "SELECT ROLE", PAD, 16, TEXT, false);
        String level = "LEVEL " + kit.level;
        g.m_280056_(this.f_96547_, level, this.f_96543_ - PAD - this.f_96547_.m_92895_(level), 16, MUTED, false);
        g.m_280509_(0, HEADER - 1, this.f_96543_, HEADER, HAIRLINE);

        renderRoles(g, mouseX, mouseY);
        renderLoadout(g, mouseX, mouseY);
        renderAttachments(g, mouseX, mouseY);
        renderFooter(g, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void renderRoles(GuiGraphics g, int mouseX, int mouseY) {
        int x = PAD;
        g.m_280056_(this.f_96547_, "ROLES", x, bodyTop + 4, FAINT, false);
        int top = bodyTop + 18;
        // rolesHeight is measured at the end of the previous frame. On the first frame it is 0, so
        // the scroll clamps to 0 until the list has been drawn once.
        rolesScroll = clampScroll(rolesScroll, rolesHeight, bodyBottom - top);
        // the list scrolls inside these bounds, so a tall roster can't draw over the footer
        g.m_280588_(x, top, x + roleWidth, bodyBottom);

        int start = top - rolesScroll;
        int y = start;
        for (Kit.Role r : kit.roles) {
            // Rows outside the band are skipped but still advance y, so rolesHeight measures the
            // whole roster and not just the visible part.
            if (!onScreen(y, ROW - 2)) { y += ROW; continue; }
            boolean selected = role != null && role.key().equals(r.key());
            boolean hovered = hit(mouseX, mouseY, x, y, roleWidth, ROW - 2);
            panel(g, x, y, roleWidth, ROW - 2, selected, hovered && !r.full());

            ItemStack icon = stack(r.icon());
            if (!icon.m_41619_()) g.m_280480_(icon, x + 5, y + 3);

            // a full role is dimmed rather than hidden
            int color = r.full() && !selected ? LOCKED : selected ? TEXT : MUTED;
            g.m_280056_(this.f_96547_, clip(r.name(), roleWidth - 58), x + 26, y + 7, color, false);

            String slots = r.slots();
            if (!slots.isEmpty()) {
                g.m_280056_(this.f_96547_, slots, x + roleWidth - 6 - this.f_96547_.m_92895_(slots), y + 7,
                        r.full() ? DANGER : FAINT, false);
            }
            // Only the part below the ROLES label, where the clip shows the row, is clickable.
            int shown = Math.max(y, top);
            rows.add(new Row(x, shown, roleWidth, y + ROW - 2 - shown, "role", r.key()));
            y += ROW;
        }
        g.m_280618_();
        rolesHeight = y - start;
        scrollbar(g, x + roleWidth - 2, top, rolesScroll, rolesHeight);
    }

    private void renderLoadout(GuiGraphics g, int mouseX, int mouseY) {
        if (role == null) return;
        int top = bodyTop + 4;
        loadoutScroll = clampScroll(loadoutScroll, loadoutHeight, bodyBottom - top);
        g.m_280588_(midLeft, top, midRight, bodyBottom);
        int start = top - loadoutScroll;
        int y = start;
        g.m_280056_(this.f_96547_, role.name().toUpperCase(Locale.ROOT), midLeft, y, TEXT, false);
        y += 14;

        y = weapons(g, mouseX, mouseY, "PRIMARY", role.primaries(), primary, "primary", y);
        y += 8;
        y = weapons(g, mouseX, mouseY, "SIDEARM", role.secondaries(), secondary, "secondary", y);

        for (String groupKey : role.groups()) {
            Kit.Group group = kit.group(role.key(), groupKey);
            if (group == null) continue;
            y += 8;
            y = groupSection(g, mouseX, mouseY, group, y);
        }
        g.m_280618_();
        loadoutHeight = y - start;
        scrollbar(g, midRight - 2, top, loadoutScroll, loadoutHeight);
    }

    private int weapons(GuiGraphics g, int mouseX, int mouseY, String label, List<String> pool, String picked,
                        String kind, int top) {
        g.m_280056_(this.f_96547_, label, midLeft, top, FAINT, false);
        top += 12;
        if (pool.isEmpty()) {
            g.m_280056_(this.f_96547_, "none", midLeft, top, LOCKED, false);
            return top + 12;
        }

        List<Card> cards = new ArrayList<>();
        for (String key : pool) {
            Kit.Weapon w = kit.weapon(key);
            if (w == null) continue; // unknown weapon key - skipped
            cards.add(new Card(key, w.name(), w.give(), w.level(), kit.unlocked(w), false, key.equals(picked), kind));
        }
        return grid(g, mouseX, mouseY, cards, top);
    }

    private int groupSection(GuiGraphics g, int mouseX, int mouseY, Kit.Group group, int top) {
        String label = group.name().toUpperCase(Locale.ROOT) + (group.optional() ? "  (optional)" : "");
        g.m_280056_(this.f_96547_, label, midLeft, top, FAINT, false);
        top += 12;

        String picked = picks.get(group.groupKey());
        List<Card> cards = new ArrayList<>();
        for (Kit.Option o : group.options()) {
            cards.add(new Card(o.key(), o.name(), o.give(), o.level(), kit.unlocked(o) && !o.full(),
                    o.full(), o.key().equals(picked), "group:" + group.groupKey()));
        }
        return grid(g, mouseX, mouseY, cards, top);
    }

    private record Card(String key, String name, String give, int level, boolean usable, boolean full,
                        boolean selected, String kind) {
    }

    /**
     * Lay cards out in as many columns as the panel has room for, then wrap.
     * Returns the y just below the last row.
     */
    private int grid(GuiGraphics g, int mouseX, int mouseY, List<Card> cards, int top) {
        int available = midRight - midLeft;
        // With no cards, or a panel narrower than one card, the section adds no height and no
        // clickable rows.
        if (cards.isEmpty() || available < CARD_MIN_WIDTH) return top;

        // one column per CARD_MIN_WIDTH of room, never fewer than one; then let the
        // columns split the row evenly, up to CARD_MAX_WIDTH each
        int columns = Math.max(1, Math.min(cards.size(), (available + CARD_GAP) / (CARD_MIN_WIDTH + CARD_GAP)));
        int cardWidth = Math.min(CARD_MAX_WIDTH, (available - CARD_GAP * (columns - 1)) / columns);
        // recompute from the width actually used
        columns = Math.max(1, Math.min(cards.size(), (available + CARD_GAP) / (cardWidth + CARD_GAP)));

        int drawn = 0;
        for (Card c : cards) {
            int col = drawn % columns;
            int rowIndex = drawn / columns;
            int x = midLeft + col * (cardWidth + CARD_GAP);
            int y = top + rowIndex * (CARD_HEIGHT + CARD_GAP);
            drawn++;

            // drawn has already been counted, so cards scrolled out of view still take their grid
            // cell. This keeps the returned height, and with it the scroll range, the same
            // wherever the view is.
            if (!onScreen(y, CARD_HEIGHT)) continue;
            boolean hovered = hit(mouseX, mouseY, x, y, cardWidth, CARD_HEIGHT);
            panel(g, x, y, cardWidth, CARD_HEIGHT, c.selected(), hovered && c.usable());

            ItemStack icon = stack(c.give());
            if (!icon.m_41619_()) g.m_280480_(icon, x + 5, y + 5);

            String tag = c.full() ? "FULL" : c.usable() ? "" : "LV " + c.level();
            // 28 px covers the icon and the left margin. The tag takes its own width plus 8, and
            // with no tag 4 px is held back.
            int room = cardWidth - 28 - (tag.isEmpty() ? 4 : this.f_96547_.m_92895_(tag) + 8);
            int color = !c.usable() ? LOCKED : c.selected() ? TEXT : MUTED;
            g.m_280056_(this.f_96547_, clip(c.name(), room), x + 25, y + 9, color, false);
            if (!tag.isEmpty()) {
                g.m_280056_(this.f_96547_, tag, x + cardWidth - 6 - this.f_96547_.m_92895_(tag), y + 9,
                        c.full() ? DANGER : LOCKED, false);
            }
            // Locked and full cards are drawn but get no hit row, so they cannot be clicked. The hit
            // row starts at the loadout clip's top (bodyTop + 4), like the part that is drawn.
            if (c.usable()) {
                int shown = Math.max(y, bodyTop + 4);
                rows.add(new Row(x, shown, cardWidth, y + CARD_HEIGHT - shown, c.kind(), c.key()));
            }
        }
        // drawn is at least 1 here because an empty list returned early. Example: 5 cards in 2
        // columns gives (5 + 1) / 2 = 3 rows.
        int usedRows = Math.max(1, (drawn + columns - 1) / columns);
        return top + usedRows * (CARD_HEIGHT + CARD_GAP);
    }

    private void renderAttachments(GuiGraphics g, int mouseX, int mouseY) {
        if (role == null) return;
        int y = bodyTop + 4;
        g.m_280056_(this.f_96547_, "ATTACHMENTS", attLeft, y, FAINT, false);
        y += 12;

        // the panel edits one weapon's list at a time; the tabs switch between the two guns
        int half = (attRight - attLeft - 4) / 2;
        tab(g, mouseX, mouseY, attLeft, y, half, "PRIMARY", attachingPrimary, "attach_primary");
        tab(g, mouseX, mouseY, attLeft + half + 4, y, half, "SIDEARM", !attachingPrimary, "attach_secondary");
        y += 24;

        String weaponKey = attachedWeapon();
        Kit.Weapon weapon = kit.weapon(weaponKey);
        if (weapon == null) {
            g.m_280056_(this.f_96547_, "no weapon", attLeft, y + 4, LOCKED, false);
            // With no weapon the height is reset to 0, so the wheel clamps this column back to the
            // top.
            attachHeight = 0;
            return;
        }
        g.m_280056_(this.f_96547_, clip(weapon.name(), attRight - attLeft), attLeft, y, MUTED, false);
        y += 12;

        Map<String, List<Kit.Attachment>> bySlot = kit.attachmentsBySlot(weaponKey, role.key());
        if (bySlot.isEmpty()) {
            g.m_280056_(this.f_96547_, "none fit this gun", attLeft, y + 2, LOCKED, false);
            attachHeight = 0;
            return;
        }

        attachTop = y;
        attachScroll = clampScroll(attachScroll, attachHeight, bodyBottom - attachTop);
        g.m_280588_(attLeft, attachTop, attRight, bodyBottom);
        int start = attachTop - attachScroll;
        y = start;
        List<String> chosen = attachments.getOrDefault(weaponKey, List.of());
        int width = attRight - attLeft;

        for (Map.Entry<String, List<Kit.Attachment>> group : bySlot.entrySet()) {
            if (onScreen(y, 10)) {
                g.m_280056_(this.f_96547_, group.getKey().toLowerCase(Locale.ROOT), attLeft, y + 1, FAINT, false);
            }
            // The slot label takes 11 px even when it is out of view, keeping the measured height
            // constant.
            y += 11;
            for (Kit.Attachment a : group.getValue()) {
                if (!onScreen(y, ROW - 2)) { y += ROW; continue; }
                boolean unlocked = kit.level >= a.level();
                boolean selected = chosen.contains(a.key());
                boolean hovered = hit(mouseX, mouseY, attLeft, y, width, ROW - 2);
                panel(g, attLeft, y, width, ROW - 2, selected, hovered && unlocked);

                // icon of the attachment's own item, when it has one
                ItemStack icon = stack(a.give());
                boolean hasIcon = !icon.m_41619_();
                if (hasIcon) g.m_280480_(icon, attLeft + 4, y + 3);

                String tag = unlocked ? "" : "LV " + a.level();
                int textLeft = attLeft + (hasIcon ? 24 : 6);
                int room = attRight - textLeft - 6 - (tag.isEmpty() ? 0 : this.f_96547_.m_92895_(tag) + 6);
                g.m_280056_(this.f_96547_, clip(a.name(), room), textLeft, y + 7,
                        !unlocked ? LOCKED : selected ? TEXT : MUTED, false);
                if (!tag.isEmpty()) {
                    g.m_280056_(this.f_96547_, tag, attRight - 6 - this.f_96547_.m_92895_(tag), y + 7, LOCKED, false);
                }
                // Attachments above the player's level are shown but cannot be clicked. Only the
                // part below the weapon name, where the clip shows the row, is clickable.
                int shown = Math.max(y, attachTop);
                if (unlocked) rows.add(new Row(attLeft, shown, width, y + ROW - 2 - shown, "att", a.key()));
                y += ROW;
            }
            y += 4;
        }
        g.m_280618_();
        attachHeight = y - start;
        scrollbar(g, attRight - 2, attachTop, attachScroll, attachHeight);
    }

    /**
     * False when something at y with this height lies entirely above or below the
     * body band, so it is neither drawn nor clickable.
     */
    private boolean onScreen(int y, int height) {
        return y + height > bodyTop && y < bodyBottom;
    }

    /** Keep a scroll offset between zero and the part of the content that doesn't fit. */
    private static int clampScroll(int scroll, int content, int viewport) {
        // Example: with content 300 and viewport 200, the offset stays within 0..100. When the
        // content fits, the offset is always 0.
        return Math.max(0, Math.min(scroll, Math.max(0, content - viewport)));
    }

    /**
     * A two-pixel track and a thumb along the inside of a column, showing there is
     * more content and where the view is. Nothing is drawn for a column that already fits.
     */
    private void scrollbar(GuiGraphics g, int x, int top, int scroll, int content) {
        int viewport = bodyBottom - top;
        if (viewport <= 0 || content <= viewport) return;
        g.m_280509_(x, top, x + 2, bodyBottom, PANEL);
        // Example: viewport 200 and content 400 give a 100 px thumb and 100 px of travel. A scroll
        // of 100 out of a maximum of 200 puts the thumb 50 px down. The thumb never shrinks below
        // 12 px.
        int thumb = Math.max(12, viewport * viewport / content);
        int travel = viewport - thumb;
        int max = content - viewport;
        int y = top + (max <= 0 ? 0 : travel * scroll / max);
        g.m_280509_(x, y, x + 2, y + thumb, FAINT);
    }

    private void tab(GuiGraphics g, int mouseX, int mouseY, int x, int y, int w, String label, boolean active, String kind) {
        boolean hovered = hit(mouseX, mouseY, x, y, w, 20);
        panel(g, x, y, w, 20, active, hovered);
        g.m_280056_(this.f_96547_, label, x + (w - this.f_96547_.m_92895_(label)) / 2, y + 6, active ? TEXT : MUTED, false);
        rows.add(new Row(x, y, w, 20, kind, ""));
    }

    private void renderFooter(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280509_(0, bodyBottom, this.f_96543_, bodyBottom + 1, HAIRLINE);
        boolean hovered = hit(mouseX, mouseY, confirmLeft, confirmTop, confirmRight - confirmLeft, confirmBottom - confirmTop);
        String blocked = blocker();
        boolean usable = blocked == null;

        g.m_280509_(confirmLeft, confirmTop, confirmRight, confirmBottom,
                !usable ? PANEL : hovered ? CONFIRM_HOVER : CONFIRM);
        // a blocked button says why instead of just not lighting up
        String text = !usable ? blocked : kit.equipsHere() ? "EQUIP" : "CONFIRM";
        g.m_280056_(this.f_96547_, text, (confirmLeft + confirmRight) / 2 - this.f_96547_.m_92895_(text) / 2,
                (confirmTop + confirmBottom) / 2 - 4, usable ? TEXT : LOCKED, false);
    }

    /** The first reason CONFIRM is off, worded as the thing you still need to do. */
    private String blocker() {
        if (role == null) return "NO ROLE";
        if (role.full()) return "NO SLOTS";
        if (primary == null || !kit.unlocked(kit.weapon(primary))) return "NO WEAPON";
        for (String groupKey : role.groups()) {
            Kit.Group group = kit.group(role.key(), groupKey);
            if (group != null && !group.optional() && picks.get(groupKey) == null) {
                return "PICK " + group.name().toUpperCase(Locale.ROOT);
            }
        }
        return null;
    }

    private static boolean hit(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private void panel(GuiGraphics g, int x, int y, int w, int h, boolean selected, boolean hovered) {
        g.m_280509_(x, y, x + w, y + h, selected ? PANEL_SELECTED : hovered ? PANEL_HOVER : PANEL);
        if (selected) g.m_280509_(x, y, x + 2, y + h, ACCENT); // accent edge = chosen
    }

    private String clip(String text, int room) {
        if (room <= 0) return "";
        if (this.f_96547_.m_92895_(text) <= room) return text;
        // Room is kept for the width of "..." so the shortened text plus the ellipsis still fits.
        // If "..." alone is wider than the room, the text is cut to nothing and only the ellipsis
        // remains.
        return this.f_96547_.m_92834_(text, Math.max(0, room - this.f_96547_.m_92895_("..."))) + "...";
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // outside the body band the wheel is not handled
        if (mouseY < bodyTop || mouseY >= bodyBottom) return false;

        // the wheel moves the column it is over and no other
        int step = (int) Math.round(-delta * SCROLL_STEP);
        // The gap between the loadout and attachment panels counts as the loadout column.
        if (mouseX >= attLeft) {
            // attachTop and attachHeight come from the last render. When no attachment list was
            // drawn, the height is 0, so this clamps to 0.
            attachScroll = clampScroll(attachScroll + step, attachHeight, bodyBottom - attachTop);
        } else if (mouseX >= midLeft) {
            // These viewport tops have to match the ones in renderLoadout and renderRoles, or the
            // wheel and the drawing will disagree on the scroll range.
            loadoutScroll = clampScroll(loadoutScroll + step, loadoutHeight, bodyBottom - (bodyTop + 4));
        } else {
            rolesScroll = clampScroll(rolesScroll + step, rolesHeight, bodyBottom - (bodyTop + 18));
        }
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // The button sits in the footer, outside the body band, so it has to be tested before
            // the band check.
            if (hit(mouseX, mouseY, confirmLeft, confirmTop, confirmRight - confirmLeft, confirmBottom - confirmTop)) {
                confirm();
                return true;
            }
            // clicks outside the body band get the default handling
            if (mouseY < bodyTop || mouseY >= bodyBottom) return super.m_6375_(mouseX, mouseY, button);
            for (Row row : rows) {
                if (row.hit(mouseX, mouseY)) {
                    click(row);
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void click(Row row) {
        String kind = row.kind();
        if (kind.equals("role")) {
            Kit.Role picked = kit.role(row.key());
            if (picked != null && !picked.full()) {
                // A full role cannot be chosen. Choosing another role resets the guns, picks,
                // attachments and scroll, then re-applies any saved loadout.
                role = picked;
                syncToRole();
            }
        } else if (kind.equals("primary")) {
            primary = row.key();
        } else if (kind.equals("secondary")) {
            secondary = row.key();
        } else if (kind.equals("attach_primary")) {
            attachingPrimary = true;
            attachScroll = 0;
        } else if (kind.equals("attach_secondary")) {
            attachingPrimary = false;
            attachScroll = 0;
        } else if (kind.startsWith("group:")) {
            String groupKey = kind.substring("group:".length());
            // re-clicking the chosen option of an optional group clears it
            Kit.Group group = role == null ? null : kit.group(role.key(), groupKey);
            // A required group cannot be emptied this way. Re-clicking its current option just
            // keeps it.
            if (group != null && group.optional() && row.key().equals(picks.get(groupKey))) {
                picks.remove(groupKey);
            } else {
                picks.put(groupKey, row.key());
            }
        } else if (kind.equals("att")) {
            toggleAttachment(row.key());
        }
    }

    /**
     * Clicking a chosen attachment removes it; picking a new one drops any
     * already-chosen piece in the same slot.
     */
    private void toggleAttachment(String key) {
        String weaponKey = attachedWeapon();
        Kit.Attachment picked = kit.attachment(key);
        if (weaponKey == null || picked == null) return;
        // The stored list can be the immutable default from getOrDefault, so changes go into a
        // copy that is then put back.
        List<String> current = new ArrayList<>(attachments.getOrDefault(weaponKey, List.of()));
        if (current.remove(key)) {
            attachments.put(weaponKey, current);
            return;
        }
        // One attachment per slot. Keys the kit no longer knows are left in place.
        current.removeIf(other -> {
            Kit.Attachment a = kit.attachment(other);
            return a != null && a.slot().equals(picked.slot());
        });
        current.add(key);
        attachments.put(weaponKey, current);
    }

    private void confirm() {
        // A blocked button is still clickable, so the check is repeated here.
        if (blocker() != null) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        String selection = SelectionCodec.encode(kit, role, primary, secondary, picks, attachments);
        // The parts are separated by spaces: role key, encoded selection, then the kit's mode.
        String command = "cfdeploy pick " + role.key() + " " + selection + " " + kit.mode;

        // over the cap, drop the attachments - never the loadout - rather than
        // sending a line that is too long
        if (command.length() > MAX_COMMAND_CHARS) {
            CombatFrontClientMod.LOGGER.warn(
                    "Kit selection came to {} characters, over the {}-character command cap; sending it"
                            + " without attachments rather than losing the connection.",
                    command.length(), MAX_COMMAND_CHARS);
            selection = SelectionCodec.encode(kit, role, primary, secondary, picks, Map.of());
            command = "cfdeploy pick " + role.key() + " " + selection + " " + kit.mode;
            // If the line is still too long without attachments, nothing is sent and the screen
            // stays open.
            if (command.length() > MAX_COMMAND_CHARS) {
                return; // never send a truncated line
            }
        }

        // sent as a command, not as chat
        mc.f_91074_.f_108617_.m_246623_(command);
        // The screen closes only after the command has been sent.
        m_7379_();
    }

    /** A cached stack for a give-spec, so the grid never reparses NBT per frame. */
    private ItemStack stack(String give) {
        if (give == null || give.isEmpty()) return ItemStack.f_41583_;
        // The cache is keyed by the exact spec string. A spec that fails to build is stored as the
        // empty stack, so it is parsed and logged only once.
        return stacks.computeIfAbsent(give, KitScreen::buildStack);
    }

    private static ItemStack buildStack(String give) {
        // A spec is an item id, optionally followed directly by an NBT compound starting at the
        // first '{'. Surrounding whitespace is trimmed from the id.
        int brace = give.indexOf('{');
        String id = (brace < 0 ? give : give.substring(0, brace)).trim();
        ResourceLocation key = ResourceLocation.m_135820_(id);
        // An id that does not parse, or is not a registered item, gives the empty stack, so no
        // icon is drawn.
        if (key == null || !BuiltInRegistries.f_257033_.m_7804_(key)) return ItemStack.f_41583_;

        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(key));
        if (brace >= 0) {
            try {
                stack.m_41751_(TagParser.m_129359_(give.substring(brace)));
            } catch (CommandSyntaxException malformed) {
                // visual only - keep the bare item and log the spec
                CombatFrontClientMod.LOGGER.warn("Bad item spec from server: {}", give);
            }
        }
        return stack;
    }
}
