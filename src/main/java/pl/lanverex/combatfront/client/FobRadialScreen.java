/*
 * Shows a FobRadial as a full-screen wheel and turns a click into a deploy command. Each frame
 * recomputes the hovered wedge from the cursor's offset to the screen centre. It then draws a
 * translucent scrim, the wedges with blending, and finally the text: labels, title and stock. On
 * click, the right button and the dead centre or outside both dismiss through m_7379_ without a
 * command, and a disabled wedge ignores the click. An enabled wedge plays a sound, sends "cfdeploy
 * fobmenu <key> <fobId>" and dismisses.
 */
package pl.lanverex.combatfront.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

import org.joml.Matrix4f;

/**
 * The FOB wheel screen, drawn with vanilla rendering: triangle strips for the
 * wedges; clicking an enabled wedge sends the fobmenu command.
 */
final class FobRadialScreen extends Screen {
    /**
     * ARGB colours with alpha in the top byte; SCRIM's 0xB0 alpha leaves the world behind partly
     * visible.
     */
    private static final int SCRIM = 0xB00A0C11;
    private static final int PANEL = 0xFF12161E;
    private static final int PANEL_HOVER = 0xFF1E2530;
    private static final int PANEL_DEAD = 0xFF0E1117;
    private static final int TEXT = 0xFFF2F4F7;
    private static final int MUTED = 0xFF8A8F98;
    private static final int FAINT = 0xFF5B616C;
    private static final int ACCENT = 0xFFFFC64B;
    private static final int LOCKED = 0xFF4A4F5A;
    private static final int DANGER = 0xFFE0574F;
    /**
     * Degrees trimmed from each side of a wedge, leaving a 4-degree seam between neighbours.
     */
    private static final double GAP = 2.0;
    private static final float HOVER_GROW = 6;
    /**
     * Labels sit mid-ring: (34 + 108) / 2 = 71.
     */
    private static final float LABEL_RADIUS = (FobRadial.INNER_RADIUS + FobRadial.OUTER_RADIUS) / 2.0f;
    private final FobRadial wheel;
    /**
     * -1 means no wedge; it is set from the cursor on every draw.
     */
    private int hovered = -1;

    FobRadialScreen(FobRadial wheel) {
        super(Component.m_237113_("FOB " + wheel.letter));
        this.wheel = wheel;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        float cx = f_96543_ / 2.0f;
        float cy = f_96544_ / 2.0f;
        // sectorAt's clockwise-from-up angles match centreAngle and the sin/cos placement below,
        // so the wedge that lights up is the one under the cursor.
        hovered = wheel.sectorAt(mouseX - cx, mouseY - cy);
        g.m_280509_(0, 0, f_96543_, f_96544_, SCRIM);

        g.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        Matrix4f matrix = g.m_280168_().m_85850_().m_252922_();
        double sweep = wheel.sweep();

        for (int i = 0; i < wheel.options.size(); i++) {
            FobRadial.Option option = wheel.options.get(i);
            boolean lit = i == hovered && option.enabled();
            // Example: 4 options give a sweep of 90, so slot 1 spans 45+2 to 135-2, i.e. 47..133
            // degrees.
            double from = wheel.centreAngle(i) - sweep / 2 + GAP;
            double to = wheel.centreAngle(i) + sweep / 2 - GAP;
            float outer = FobRadial.OUTER_RADIUS + (lit ? HOVER_GROW : 0);
            // Disabled wins over hover: lit needs enabled, so a hovered disabled wedge stays
            // PANEL_DEAD and does not grow.
            wedge(matrix, cx, cy, FobRadial.INNER_RADIUS, outer, from, to,
                    !option.enabled() ? PANEL_DEAD : lit ? PANEL_HOVER : PANEL);
            if (lit) {
                // A 2-pixel accent rim along the grown outer edge.
                wedge(matrix, cx, cy, outer - 2, outer, from, to, ACCENT);
            }
        }
        // Blending is switched off before the text pass.
        RenderSystem.disableBlend();

        for (int i = 0; i < wheel.options.size(); i++) {
            FobRadial.Option option = wheel.options.get(i);
            double angle = Math.toRadians(wheel.centreAngle(i));
            // x uses sin and y uses minus cos, so angle 0 points straight up and angles grow
            // clockwise on a y-down screen. Example: a slot at 90 puts its label at (cx+71, cy).
            int lx = Math.round(cx + (float) Math.sin(angle) * LABEL_RADIUS);
            int ly = Math.round(cy - (float) Math.cos(angle) * LABEL_RADIUS);
            centred(g, option.label(), lx, ly - 10,
                    !option.enabled() ? LOCKED : i == hovered ? TEXT : MUTED);
            centred(g, option.sub(), lx, ly + 2, !option.enabled() ? DANGER : FAINT);
        }

        String title = "FOB " + wheel.letter;
        // Title and "ESC" hint sit inside the deadzone, where a click cancels.
        centred(g, title, Math.round(cx), Math.round(cy) - 9, ACCENT);
        centred(g, "ESC", Math.round(cx), Math.round(cy) + 2, FAINT);
        if (!wheel.stock.isEmpty()) {
            // The stock line is placed 16 pixels beyond the un-hovered outer radius.
            centred(g, wheel.stock, Math.round(cx), Math.round(cy) + FobRadial.OUTER_RADIUS + 16, MUTED);
        }
        // super is drawn last, so its content lands on top of the wheel.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void centred(GuiGraphics g, String text, int x, int y, int colour) {
        // Empty strings are skipped, so an option with an empty sub draws only its label.
        if (text.isEmpty()) {
            return;
        }
        g.m_280056_(f_96547_, text, x - f_96547_.m_92895_(text) / 2, y, colour, false);
    }

    /** An annulus sector drawn as a triangle strip. */
    private static void wedge(Matrix4f matrix, float cx, float cy,
                              float inner, float outer, double from, double to, int argb) {
        // The unsigned >>> keeps alpha positive: 0xB0 at the top gives 176, not a negative value.
        int a = argb >>> 24 & 0xFF;
        int red = argb >> 16 & 0xFF;
        int green = argb >> 8 & 0xFF;
        int blue = argb & 0xFF;
        // About one segment per 3 degrees, at least 2. Example: an 86-degree wedge gets
        // ceil(28.67) = 29 steps, i.e. 30 vertex pairs.
        int steps = Math.max(2, (int) Math.ceil(Math.abs(to - from) / 3));
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        buffer.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
        // Each step emits an inner then an outer vertex, so the strip's alternating pairs form
        // quads around the ring.
        for (int i = 0; i <= steps; i++) {
            double angle = Math.toRadians(from + (to - from) * i / steps);
            float sin = (float) Math.sin(angle);
            float cos = (float) Math.cos(angle);
            buffer.m_252986_(matrix, cx + sin * inner, cy - cos * inner, 0).m_6122_(red, green, blue, a).m_5752_();
            buffer.m_252986_(matrix, cx + sin * outer, cy - cos * outer, 0).m_6122_(red, green, blue, a).m_5752_();
        }
        tesselator.m_85914_();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Right button dismisses at once, whatever is under the cursor.
        if (button == 1) {
            m_7379_();
            return true;
        }
        // Buttons other than 0 and 1 go to super unchanged.
        if (button != 0) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        // The same centre offset as drawing, in doubles; option() returns null for sector -1.
        FobRadial.Option option = wheel.option(
                wheel.sectorAt(mouseX - f_96543_ / 2.0, mouseY - f_96544_ / 2.0));
        if (option == null) {
            m_7379_(); // centre-dead / outside = deliberate cancel, no command
            return true;
        }
        if (!option.enabled()) {
            return true; // a disabled wedge swallows the click; it does not close
        }
        Minecraft mc = Minecraft.m_91087_();
        // Sound and command need f_91074_, but the screen is dismissed either way.
        if (mc.f_91074_ != null) {
            mc.m_91106_().m_120367_(
                    SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
            mc.f_91074_.f_108617_.m_246623_("cfdeploy fobmenu " + option.key() + " " + wheel.fobId);
        }
        m_7379_();
        return true;
    }
}
