/*
 * Builds a menu of module panels over a dimmed, editable HUD. init deals categories into columns.
 * layout then rebuilds the full list of rows from the current fold, open and scroll state every
 * time it is needed, and the drawing, click, drag and scroll handlers all work from that list. A
 * mouse press either hits a row or falls through to grab a HUD element, and pressed or element
 * then carries the hold through drags until release. Keyboard input goes in turn to a pending
 * bind, a focused text field, the Tab toggle, and finally the base screen.
 */
package dev.dradanor.gui;

import dev.dradanor.DradaNor;
import dev.dradanor.module.Category;
import dev.dradanor.module.Module;
import dev.dradanor.module.hud.HudElement;
import dev.dradanor.setting.BoolSetting;
import dev.dradanor.setting.ColorSetting;
import dev.dradanor.setting.EnumSetting;
import dev.dradanor.setting.KeySetting;
import dev.dradanor.setting.NumberSetting;
import dev.dradanor.setting.Setting;
import dev.dradanor.setting.StringSetting;
import dev.dradanor.util.ColorUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * The ClickGUI: category tabs, each module with its settings, and the HUD editor. While it is
 * open the HUD elements are drawn by it, in editing mode, instead of by themselves.
 *
 * <p>A left click on a module switches it, a right click opens its settings. Anywhere off the
 * panels, the HUD elements can be dragged, and the resizable ones resized by their bottom-right
 * corner; Tab hides the panels to reach the ones behind. Closing saves every setting.
 */
public class ClickGuiScreen extends Screen {
    /**
     * Sizes are in GUI pixels. A panel's height is HEADER, plus MODULE per module, plus any open
     * settings.
     */
    private static final int PANEL_WIDTH = 120;
    private static final int GAP = 6;
    private static final int PAD = 4;
    private static final int HEADER = 16;
    private static final int MODULE = 13;
    private static final int LINE = 12;
    /**
     * A slider row is taller than a LINE to fit its bar in the bottom 3 pixels.
     */
    private static final int SLIDER = 15;
    /**
     * A text row holds the name on top and a 12-pixel box from 11 to 23 below it.
     */
    private static final int FIELD = 24;
    /** How near the bottom-right corner of a resizable element a drag resizes it instead. */
    private static final int CORNER = 6;
    /**
     * Handed to ColorSetting's getChannel and setChannel. Index i goes with CHANNEL_NAMES[i] and
     * is what a CHANNEL row's channel holds.
     */
    private static final int[] CHANNELS = {16, 8, 0, 24};
    private static final String[] CHANNEL_NAMES = {"Red", "Green", "Blue", "Alpha"};

    /**
     * Decides how a row is drawn and what a click on it does.
     */
    private enum Kind { PANEL, MODULE, BIND, BOOL, NUMBER, ENUM, COLOR, CHANNEL, TEXT, KEY }

    /**
     * One laid-out line. A PANEL row spans its whole panel, so the lines inside, found later in the
     * list, take a click first; channel indexes CHANNELS for a colour's channel lines.
     */
    private record Row(Kind kind, Category category, Module module, Setting<?> setting, int channel,
                       int x, int y, int w, int h) {
        boolean contains(double mouseX, double mouseY) {
            // Edges are half-open, so two rows stacked edge to edge never both hold a point.
            return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        }
    }

    /** The categories of each column, top to bottom; panels stack so an opened one pushes the rest down. */
    private final List<List<Category>> columns = new ArrayList<>();
    /**
     * Categories collapsed to their header.
     */
    private final Set<Category> folded = EnumSet.noneOf(Category.class);
    /**
     * Modules whose settings are shown; right click toggles membership.
     */
    private final Set<Module> opened = new HashSet<>();
    /**
     * Colour settings whose channel sliders are shown.
     */
    private final Set<ColorSetting> openColors = new HashSet<>();
    /**
     * One editor per text setting, made on first need and kept, so the caret and selection survive
     * the per-frame rebuild of rows.
     */
    private final Map<StringSetting, TextEditor> editors = new HashMap<>();
    /**
     * Tab toggles it; while it is true, layout is empty, so every click goes to the HUD elements.
     */
    private boolean panelsHidden;
    /**
     * Zero or negative: how far every column is pushed up.
     */
    private int scroll;

    /** What the next key press binds: a module's own key or a KeySetting. */
    private Module bindingModule;
    /**
     * Only one of the two is set at a time, and any click clears both.
     */
    private KeySetting bindingSetting;
    /**
     * The text setting with keyboard focus, or null.
     */
    private StringSetting editing;
    /** The slider or text field a held button drags. */
    private Row pressed;
    /** The HUD element a held button drags, where it was when grabbed, and the grab point. */
    private HudElement element;
    /**
     * True when the grab landed within CORNER of the bottom-right of a resizable element.
     */
    private boolean resizing;
    private int grabLeft;
    private int grabTop;
    private int grabX;
    private int grabY;

    public ClickGuiScreen() {
        super(Component.literal("ClickGUI"));
    }

    /** Shares the categories out to as many columns as fit, each to the shortest column so far. */
    @Override
    protected void init() {
        // Gives at least one column even when the screen is narrower than one panel; a width of
        // 400 gives (400 - 6) / 126 = 3.
        int count = Math.max(1, (width - GAP) / (PANEL_WIDTH + GAP));
        int[] heights = new int[count];
        columns.clear();
        for (int i = 0; i < count; i++) columns.add(new ArrayList<>());
        for (Category category : Category.values()) {
            int size = modules(category).size();
            // Categories with no modules get no panel.
            if (size == 0) continue;
            int shortest = 0;
            for (int i = 1; i < count; i++) if (heights[i] < heights[shortest]) shortest = i;
            columns.get(shortest).add(category);
            // The estimate counts only header and module lines and ignores opened settings; ties
            // go to the lower column index.
            heights[shortest] += HEADER + size * MODULE + GAP;
        }
    }

    private static List<Module> modules(Category category) {
        return DradaNor.getModules().getModules(category);
    }

    private List<Row> layout() {
        List<Row> rows = new ArrayList<>();
        // Hidden panels give no rows, so nothing is drawn or hit.
        if (panelsHidden) return rows;
        // Centres the columns: three columns take 3 * 126 - 6 = 372 pixels, so at width 400 they
        // start at x 14.
        int x = (width - (columns.size() * (PANEL_WIDTH + GAP) - GAP)) / 2;
        for (List<Category> column : columns) {
            // Every column starts at the top, shifted by scroll.
            int y = GAP + scroll;
            for (Category category : column) {
                int panel = rows.size();
                int top = y;
                y += HEADER;
                if (!folded.contains(category)) {
                    for (Module module : modules(category)) {
                        rows.add(new Row(Kind.MODULE, category, module, null, 0, x, y, PANEL_WIDTH, MODULE));
                        y += MODULE;
                        if (opened.contains(module)) y = settings(rows, category, module, x + PAD, y);
                    }
                }
                y += 2;
                // Inserted ahead of its own lines, so the panel is drawn beneath them and rowAt,
                // searching from the end, finds the lines first. Its height covers the header, the
                // lines and 2 pixels of padding.
                rows.add(panel, new Row(Kind.PANEL, category, null, null, 0, x, top, PANEL_WIDTH, y - top));
                y += GAP;
            }
            x += PANEL_WIDTH + GAP;
        }
        return rows;
    }

    /** Adds the bind line and the visible settings of an opened module; returns the y below them. */
    private int settings(List<Row> rows, Category category, Module module, int x, int y) {
        int w = PANEL_WIDTH - PAD * 2;
        // The bind line comes first, under the module.
        rows.add(new Row(Kind.BIND, category, module, null, 0, x, y, w, LINE));
        y += LINE;
        for (Setting<?> setting : module.getSettings()) {
            // Hidden settings take no space; the next visible one moves up.
            if (!setting.isVisible()) continue;
            Kind kind = switch (setting) {
                case BoolSetting b -> Kind.BOOL;
                case NumberSetting n -> Kind.NUMBER;
                case EnumSetting<?> e -> Kind.ENUM;
                case ColorSetting c -> Kind.COLOR;
                case StringSetting s -> Kind.TEXT;
                case KeySetting k -> Kind.KEY;
                default -> null;
            };
            // Setting types without a Kind are left out.
            if (kind == null) continue;
            int h = kind == Kind.NUMBER ? SLIDER : kind == Kind.TEXT ? FIELD : LINE;
            rows.add(new Row(kind, category, module, setting, 0, x, y, w, h));
            y += h;
            if (setting instanceof ColorSetting color && openColors.contains(color)) {
                for (int channel = 0; channel < CHANNELS.length; channel++) {
                    // Channel lines are indented by PAD and narrowed to match.
                    rows.add(new Row(Kind.CHANNEL, category, module, setting, channel, x + PAD, y, w - PAD, SLIDER));
                    y += SLIDER;
                }
            }
        }
        return y;
    }

    /** The innermost line under the mouse, or null off the panels. */
    private static Row rowAt(List<Row> rows, double mouseX, double mouseY) {
        // Searches from the end, so later, inner rows win over the panel that contains them.
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).contains(mouseX, mouseY)) return rows.get(i);
        }
        return null;
    }

    /** The enabled HUD elements with something to show, in drawing order. */
    private static List<HudElement> elements() {
        List<HudElement> elements = new ArrayList<>();
        for (Module module : modules(Category.ELEMENTS)) {
            // Elements with zero width are neither drawn nor grabbable. Registry order is drawing
            // order, with later elements on top.
            if (module instanceof HudElement element && element.isEnabled() && element.width(true) > 0) elements.add(element);
        }
        return elements;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Paired like the HUD pass, so the baked glass lands on whole device pixels.
        UiScale.beginClient();
        // finally keeps the scale pairing intact even when drawing throws.
        try {
            if (Theme.blur()) graphics.blurBeforeThisStratum();
            graphics.fill(0, 0, width, height, Theme.dim());
            for (HudElement hud : elements()) {
                hud.drawForEditor(graphics);
                if (hud.resizable()) {
                    int right = hud.left(width, true) + hud.width(true);
                    int bottom = hud.top(height, true) + hud.height(true);
                    // The handle covers the same CORNER square that grab treats as the resize
                    // area.
                    Glass.rounded(graphics, right - CORNER, bottom - CORNER, right, bottom, 2, ColorUtil.withAlpha(Theme.accent(), 160));
                }
            }
            // Panels are laid out after the HUD is drawn, so they sit on top of it.
            List<Row> rows = layout();
            for (Row row : rows) draw(graphics, row);
            Row hovered = rowAt(rows, mouseX, mouseY);
            if (hovered != null) {
                // A setting row shows the setting's description and a module row the module's;
                // panel and bind rows have none.
                String tip = hovered.setting != null ? hovered.setting.getDescription()
                        : hovered.kind == Kind.MODULE ? hovered.module.getDescription() : null;
                if (tip != null && !tip.isEmpty()) tooltip(graphics, tip, mouseX, mouseY);
            }
            graphics.text(font, "Left click: switch   Right click: settings   Tab: hide panels   Esc: close",
                    GAP, height - font.lineHeight - 2, Theme.muted());
        } finally {
            UiScale.endClient();
        }
    }

    private void draw(GuiGraphicsExtractor graphics, Row row) {
        int x = row.x, y = row.y, right = row.x + row.w;
        int text = Theme.text(), muted = Theme.muted(), accent = Theme.accent();
        switch (row.kind) {
            case PANEL -> {
                Glass.draw(graphics, x, y, right, y + row.h, Theme.roundness(), Theme.panel(), true);
                graphics.text(font, row.category.getDisplayName(), x + PAD, y + 4, accent);
                // Shows + when folded and - when open.
                graphics.text(font, folded.contains(row.category) ? "+" : "-", right - PAD - 6, y + 4, muted);
            }
            case MODULE -> {
                if (row.module.isEnabled()) Glass.rounded(graphics, x + 2, y, right - 2, y + row.h, 3, ColorUtil.withAlpha(accent, 60));
                // The name is cut short to leave 8 pixels for the v marker of an open module.
                graphics.text(font, font.plainSubstrByWidth(row.module.getName(), row.w - PAD * 2 - 8), x + PAD, y + 2,
                        row.module.isEnabled() ? accent : text);
                if (opened.contains(row.module)) graphics.text(font, "v", right - PAD - 6, y + 2, muted);
            }
            case BIND -> line(graphics, row, "Bind", bindingModule == row.module ? "..." : keyName(row.module.getKey()));
            case BOOL -> {
                boolean on = ((BoolSetting) row.setting).get();
                graphics.text(font, font.plainSubstrByWidth(row.setting.getName(), row.w - 20), x, y + 2, text);
                Glass.rounded(graphics, right - 16, y + 2, right, y + 10, 4, on ? accent : ColorUtil.withAlpha(muted, 90));
                // The knob sits at the right end when on and the left end when off; with right at
                // 116, it is drawn from 109 to 115 when on.
                int knob = on ? right - 8 : right - 16;
                Glass.ellipse(graphics, knob + 1, y + 3, knob + 7, y + 9, text);
            }
            case NUMBER -> {
                NumberSetting number = (NumberSetting) row.setting;
                line(graphics, row, row.setting.getName(), format(number.get()));
                // Filled by where the value lies in its range: min 0, max 10 and value 2.5 fill a
                // quarter.
                slider(graphics, row, (number.get() - number.getMin()) / (number.getMax() - number.getMin()));
            }
            case ENUM -> line(graphics, row, row.setting.getName(), ((EnumSetting<?>) row.setting).getDisplayName());
            case COLOR -> {
                graphics.text(font, font.plainSubstrByWidth(row.setting.getName(), row.w - 14), x, y + 2, text);
                Glass.rounded(graphics, right - 10, y + 2, right, y + 10, 2, ((ColorSetting) row.setting).get());
            }
            case CHANNEL -> {
                int value = ((ColorSetting) row.setting).getChannel(CHANNELS[row.channel]);
                line(graphics, row, CHANNEL_NAMES[row.channel], Integer.toString(value));
                slider(graphics, row, value / 255.0);
            }
            case TEXT -> {
                StringSetting setting = (StringSetting) row.setting;
                graphics.text(font, row.setting.getName(), x, y + 1, text);
                Glass.rounded(graphics, x, y + 11, right, y + 23, 2, Theme.list());
                // The box is drawn focused only for the setting that has keyboard focus.
                editors.computeIfAbsent(setting, TextEditor::new).render(graphics, font, x, y + 11, right, y + 23,
                        setting == editing, text, ColorUtil.withAlpha(accent, 90), accent);
            }
            case KEY -> line(graphics, row, row.setting.getName(),
                    bindingSetting == row.setting ? "..." : keyName(((KeySetting) row.setting).get()));
        }
    }

    /** A name on the left and its value on the right, the name cut short to leave the value room. */
    private void line(GuiGraphicsExtractor graphics, Row row, String name, String value) {
        int valueWidth = font.width(value);
        // The name gets what is left after the right-aligned value and a 4-pixel gap.
        graphics.text(font, font.plainSubstrByWidth(name, row.w - valueWidth - 4), row.x, row.y + 2, Theme.text());
        graphics.text(font, value, row.x + row.w - valueWidth, row.y + 2, Theme.accent());
    }

    private void slider(GuiGraphicsExtractor graphics, Row row, double fraction) {
        // A 2-pixel track sits 3 pixels above the row's bottom; the fill's width is fraction * w,
        // rounded.
        int y = row.y + row.h - 3;
        Glass.rounded(graphics, row.x, y, row.x + row.w, y + 2, 1, ColorUtil.withAlpha(Theme.muted(), 90));
        Glass.rounded(graphics, row.x, y, row.x + (int) Math.round(row.w * fraction), y + 2, 1, Theme.accent());
    }

    /** The description in a bubble beside the mouse, wrapped to 200 px and kept on the screen. */
    private void tooltip(GuiGraphicsExtractor graphics, String tip, int mouseX, int mouseY) {
        List<String> lines = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (String word : tip.split(" ")) {
            // Greedy wrap: a word moves to a new line only when the current line is not empty, so
            // a single word wider than 200 stays whole on its own line.
            if (!current.isEmpty() && font.width(current + " " + word) > 200) {
                lines.add(current.toString());
                current.setLength(0);
            }
            if (!current.isEmpty()) current.append(' ');
            current.append(word);
        }
        lines.add(current.toString());
        int w = 0;
        for (String line : lines) w = Math.max(w, font.width(line));
        int h = lines.size() * (font.lineHeight + 1) + 6;
        // Placed 10 pixels right of and below the mouse, then pulled back inside the screen;
        // mouseX 390, width 400 and w 100 give x 292.
        int x = Math.max(0, Math.min(mouseX + 10, width - w - 8));
        int y = Math.max(0, Math.min(mouseY + 10, height - h));
        Glass.draw(graphics, x, y, x + w + 8, y + h, Theme.roundness(), Theme.tooltip(), true);
        for (int i = 0; i < lines.size(); i++) graphics.text(font, lines.get(i), x + 4, y + 4 + i * (font.lineHeight + 1), Theme.text());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x(), mouseY = event.y();
        Row row = rowAt(layout(), mouseX, mouseY);
        // Any click ends a pending bind without setting a key.
        bindingModule = null;
        bindingSetting = null;
        // Focus stays only when the click lands on the focused field's own row.
        if (row == null || row.setting != editing) editing = null;
        // Clicks that miss every row fall through to the HUD elements.
        if (row == null) return grab(mouseX, mouseY);
        boolean left = event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT;
        switch (row.kind) {
            case PANEL -> {
                // Only the header strip folds. remove returns false for an unfolded category,
                // which is then added.
                if (mouseY < row.y + HEADER && !folded.remove(row.category)) folded.add(row.category);
            }
            case MODULE -> {
                // Left click toggles the module; any other button opens or closes its settings.
                if (left) row.module.toggle();
                else if (!opened.remove(row.module)) opened.add(row.module);
            }
            case BIND -> bindingModule = row.module;
            case BOOL -> ((BoolSetting) row.setting).toggle();
            case NUMBER, CHANNEL -> {
                pressed = row;
                // The value jumps to the click point at once, and pressed keeps the slider
                // following the drag.
                slide(mouseX);
            }
            case ENUM -> ((EnumSetting<?>) row.setting).cycle(left);
            case COLOR -> {
                // The same remove-or-add toggle as folding, here for the channel sliders.
                if (!openColors.remove((ColorSetting) row.setting)) openColors.add((ColorSetting) row.setting);
            }
            case TEXT -> {
                editing = (StringSetting) row.setting;
                pressed = row;
                TextEditor editor = editors.computeIfAbsent(editing, TextEditor::new);
                // A double click selects a word; otherwise the editor is told where the click fell
                // and whether Shift was held.
                if (doubleClick) editor.selectWord();
                else editor.click(font, mouseX, row.x, (event.modifiers() & GLFW.GLFW_MOD_SHIFT) != 0);
            }
            case KEY -> bindingSetting = (KeySetting) row.setting;
        }
        return true;
    }

    /** Takes hold of the topmost HUD element under the mouse, by its corner if it can be resized. */
    private boolean grab(double mouseX, double mouseY) {
        List<HudElement> elements = elements();
        // Scans from the end, so the element drawn last, on top, is grabbed first.
        for (int i = elements.size() - 1; i >= 0; i--) {
            HudElement hud = elements.get(i);
            int left = hud.left(width, true), top = hud.top(height, true);
            int right = left + hud.width(true), bottom = top + hud.height(true);
            if (mouseX < left || mouseX >= right || mouseY < top || mouseY >= bottom) continue;
            // A resizable element at left 50 and width 100 is resized with grabX -3 when clicked
            // at x 147, and moved with grabX 10 when clicked at 60.
            element = hud;
            resizing = hud.resizable() && mouseX >= right - CORNER && mouseY >= bottom - CORNER;
            grabLeft = left;
            grabTop = top;
            // Moving keeps the grab point under the mouse; resizing keeps the corner's offset.
            grabX = (int) mouseX - (resizing ? right : left);
            grabY = (int) mouseY - (resizing ? bottom : top);
            return true;
        }
        return false;
    }

    private void slide(double mouseX) {
        // Clamped to 0..1; a row at x 10, 112 wide, clicked at 66 gives 0.5.
        double fraction = Math.max(0, Math.min(1, (mouseX - pressed.x) / pressed.w));
        // A number takes that share of its range; a channel gets round(0.5 * 255) = 128.
        if (pressed.setting instanceof NumberSetting number) {
            number.set(number.getMin() + fraction * (number.getMax() - number.getMin()));
        } else {
            ((ColorSetting) pressed.setting).setChannel(CHANNELS[pressed.channel], (int) Math.round(fraction * 255));
        }
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        int mouseX = (int) event.x(), mouseY = (int) event.y();
        // A held text field drags its selection and a held slider follows the mouse; otherwise a
        // held element is resized or moved. With nothing held, the drag goes unhandled.
        if (pressed != null && pressed.kind == Kind.TEXT) {
            editors.get((StringSetting) pressed.setting).drag(font, event.x(), pressed.x);
        } else if (pressed != null) {
            slide(event.x());
        } else if (element != null && resizing) {
            // Width and height are measured from where the element was grabbed; with grabLeft 50
            // and grabX -3, the mouse at 200 asks for 153.
            element.resizeTo(mouseX - grabX - grabLeft, mouseY - grabY - grabTop, width, height);
        } else if (element != null) {
            // Keeps the grab point under the mouse; grabX 10 and the mouse at 100 put the left
            // edge at 90.
            element.moveTo(mouseX - grabX, mouseY - grabY, width, height);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Focus on a text field survives release; only the hold ends.
        boolean held = pressed != null || element != null;
        pressed = null;
        element = null;
        return held;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Down no further than brings the longest column's end onto the screen.
        int bottom = 0;
        // Row bottoms are measured without scroll, so the bound does not shift as the list moves.
        for (Row row : layout()) bottom = Math.max(bottom, row.y + row.h - scroll);
        // Each notch moves 16 pixels, clamped between 0 and height - GAP - bottom; with height 300
        // and bottom 400, the list scrolls no further than -106. When everything fits, or when
        // panels are hidden and there are no rows, both bounds are 0.
        scroll = Math.max(Math.min(0, height - GAP - bottom), Math.min(0, scroll + (int) Math.round(scrollY * 16)));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        if (bindingModule != null || bindingSetting != null) {
            // Escape, Delete and Backspace unbind with -1, and any other key becomes the bind, so
            // Escape does not close the menu while binding.
            int code = key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_DELETE || key == GLFW.GLFW_KEY_BACKSPACE ? -1 : key;
            if (bindingModule != null) bindingModule.setKey(code);
            else bindingSetting.set(code);
            bindingModule = null;
            bindingSetting = null;
            return true;
        }
        if (editing != null) {
            // Every key stays with the field while it has focus, so typing can't close the menu.
            if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) editing = null;
            else editors.get(editing).keyPressed(event);
            return true;
        }
        // Tab only reaches here with no bind pending and no field focused.
        if (key == GLFW.GLFW_KEY_TAB) {
            panelsHidden = !panelsHidden;
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Control characters are left out, so Enter and Tab never land in a field.
        if (editing == null || Character.isISOControl(event.codepoint())) return false;
        editors.get(editing).type(event.codepointAsString());
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind the menu.
        return false;
    }

    /** Closing, or being replaced by another screen, saves every module's settings. */
    @Override
    public void removed() {
        // Saves the registry as it stands, the same save DradaNor registers for client stop.
        DradaNor.getConfig().save(DradaNor.getModules());
    }

    private static String format(double value) {
        // Whole values print without a fraction, so 3.0 shows as 3 and 2.5 as 2.5.
        return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
    }

    /** A short name for a GLFW key code; -1 is unbound. */
    private static String keyName(int key) {
        if (key == -1) return "None";
        // Printable key codes above Space up to the grave accent are shown as their own
        // characters, so 65 shows as A.
        if (key > GLFW.GLFW_KEY_SPACE && key <= GLFW.GLFW_KEY_GRAVE_ACCENT) return String.valueOf((char) key);
        // Function keys are numbered from F1, which itself gives 1.
        if (key >= GLFW.GLFW_KEY_F1 && key <= GLFW.GLFW_KEY_F25) return "F" + (key - GLFW.GLFW_KEY_F1 + 1);
        return switch (key) {
            case GLFW.GLFW_KEY_SPACE -> "Space";
            case GLFW.GLFW_KEY_TAB -> "Tab";
            case GLFW.GLFW_KEY_CAPS_LOCK -> "Caps";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "LShift";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> "RShift";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "LCtrl";
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> "RCtrl";
            case GLFW.GLFW_KEY_LEFT_ALT -> "LAlt";
            case GLFW.GLFW_KEY_RIGHT_ALT -> "RAlt";
            case GLFW.GLFW_KEY_INSERT -> "Insert";
            case GLFW.GLFW_KEY_HOME -> "Home";
            case GLFW.GLFW_KEY_END -> "End";
            case GLFW.GLFW_KEY_PAGE_UP -> "PgUp";
            case GLFW.GLFW_KEY_PAGE_DOWN -> "PgDn";
            case GLFW.GLFW_KEY_UP -> "Up";
            case GLFW.GLFW_KEY_DOWN -> "Down";
            case GLFW.GLFW_KEY_LEFT -> "Left";
            case GLFW.GLFW_KEY_RIGHT -> "Right";
            // Any other code is shown by number.
            default -> "Key " + key;
        };
    }
}
