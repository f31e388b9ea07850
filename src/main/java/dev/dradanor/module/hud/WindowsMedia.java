package dev.dradanor.module.hud;

import com.sun.jna.Function;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.Guid;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** Driver for the Windows media session manager (WinRT) via JNA COM vtable calls. */
final class WindowsMedia {

    static final int TOGGLE_PLAY_PAUSE = 20;
	static final int SKIP_NEXT = 16;
    static final int SKIP_PREVIOUS = 17;

    private static final String MANAGER_CLASS =
            "Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager";
    private static final Guid.IID MANAGER_STATICS =
            new Guid.IID("{2050C4EE-11A0-57DE-AED7-C97C70338245}");
    private static final Guid.IID ASYNC_INFO =
            new Guid.IID("{00000036-0000-0000-C000-000000000046}");
    private static final Guid.IID RANDOM_ACCESS_STREAM =
            new Guid.IID("{905A0FE1-BC53-11DF-8C49-001E4FC686DA}");
    private static final Guid.IID STREAM =
            new Guid.IID("{0000000C-0000-0000-C000-000000000046}");
    private static final int ART_SIZE = 96;
    private static final int MAX_ART_BYTES = 8 << 20;
    private static final long EPOCH_TICKS = 116444736000000000L;

    /** One snapshot of what the active session is playing. */
    record Track(String title, String artist, boolean playing, double position, double length, long updated) {
    }

    record Art(int width, int height, int[] pixels) {
    }

    private static NativeLibrary combase;
    private static NativeLibrary shcore;

    private Pointer manager;

    static boolean supported() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    boolean open() {
        if (combase == null) {
            combase = NativeLibrary.getInstance("combase");
            shcore = NativeLibrary.getInstance("shcore");
        }
        combase.getFunction("RoInitialize").invokeInt(new Object[] { 1 });
        Pointer className = string(MANAGER_CLASS);
        PointerByReference factory = new PointerByReference();
        try {
            if (combase.getFunction("RoGetActivationFactory").invokeInt(
                            new Object[] { className, MANAGER_STATICS, factory }) < 0) {
                return false;
            }
        } finally {
            combase.getFunction("WindowsDeleteString").invokeInt(new Object[] { className });
        }
        try {
            manager = await(get(factory.getValue(), 6)); // RequestSessionManagerAsync
        } finally {
            release(factory.getValue());
        }
        return manager != null;
    }

    void close() {
        release(manager);
        manager = null;
    }

    Track track() {
        Pointer session = session();
        if (session == null) {
            return null;
        }
        Pointer properties = null;
        Pointer timeline = null;
        Pointer playback = null;
        try {
            properties = await(get(session, 7)); // TryGetMediaPropertiesAsync
            timeline = get(session, 8);
            playback = get(session, 9);
            if (properties == null) {
                return null;
            }
            String title = hstring(properties, 6);
            String artist = hstring(properties, 9);

            IntByReference status = new IntByReference();
            boolean playing = playback != null
                    && call(playback, 7, status) >= 0 && status.getValue() == 4;

            double length = 0;
            double position = 0;
            long updated = System.currentTimeMillis();
            if (timeline != null) {
                length = ticks(timeline, 7) / 1e7;
                position = ticks(timeline, 10) / 1e7;
                long lastUpdated = ticks(timeline, 11);
                if (lastUpdated > EPOCH_TICKS) {
                    updated = (lastUpdated - EPOCH_TICKS) / 10000L;
                }
            }
            return new Track(title, artist, playing, position, length, updated);
        } finally {
            release(properties);
            release(timeline);
            release(playback);
            release(session);
        }
    }

    Art art() {
        Pointer session = session();
        if (session == null) {
            return null;
        }
        Pointer properties = null;
        Pointer thumbnail = null;
        Pointer readStream = null;
        Pointer randomAccess = null;
        Pointer stream = null;
        try {
            properties = await(get(session, 7));
            if (properties == null) {
                return null;
            }
            thumbnail = get(properties, 15); // Thumbnail
            if (thumbnail == null) {
                return null;
            }
            readStream = await(get(thumbnail, 6)); // OpenReadAsync
            if (readStream == null) {
                return null;
            }
            randomAccess = query(readStream, RANDOM_ACCESS_STREAM);
            if (randomAccess == null) {
                return null;
            }
            PointerByReference streamRef = new PointerByReference();
            if (shcore.getFunction("CreateStreamOverRandomAccessStream").invokeInt(
                            new Object[] { randomAccess, STREAM, streamRef }) < 0) {
                return null;
            }
            stream = streamRef.getValue();
            return decode(readAll(stream));
        } catch (Exception ignored) {
            return null;
        } finally {
            release(stream);
            release(randomAccess);
            release(readStream);
            release(thumbnail);
            release(properties);
            release(session);
        }
    }

    void control(int method) {
        Pointer session = session();
        if (session == null) {
            return;
        }
        release(get(session, method));
        release(session);
    }

    private Pointer session() {
        return manager == null ? null : get(manager, 6); // GetCurrentSession
    }

    private static byte[] readAll(Pointer stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Memory buffer = new Memory(65536);
        IntByReference read = new IntByReference();
        while (out.size() < MAX_ART_BYTES
                && call(stream, 3, buffer, (int) buffer.size(), read) >= 0
                && read.getValue() > 0) {
            out.write(buffer.getByteArray(0, read.getValue()), 0, read.getValue());
        }
        return out.toByteArray();
    }

    private static Art decode(byte[] encoded) throws Exception {
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(encoded));
        if (source == null) {
            return null;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        int edge = Math.min(ART_SIZE, side);
        BufferedImage scaled = new BufferedImage(edge, edge, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        int cropX = (source.getWidth() - side) / 2;
        int cropY = (source.getHeight() - side) / 2;
        g.drawImage(source, 0, 0, edge, edge, cropX, cropY, cropX + side, cropY + side, null);
        g.dispose();
        return new Art(edge, edge, scaled.getRGB(0, 0, edge, edge, null, 0, edge));
    }

    private static Pointer await(Pointer operation) {
        if (operation == null) {
            return null;
        }
        try {
            Pointer info = query(operation, ASYNC_INFO);
            if (info == null) {
                return null;
            }
            try {
                IntByReference status = new IntByReference();
                long deadline = System.currentTimeMillis() + 3000;
                while (call(info, 7, status) >= 0) {
                    if (status.getValue() == 1) {
                        return get(operation, 8); // GetResults
                    }
                    if (status.getValue() != 0 || System.currentTimeMillis() > deadline) {
                        return null;
                    }
                    Thread.sleep(2);
                }
                return null;
            } finally {
                release(info);
            }
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            release(operation);
        }
    }

    private static Pointer get(Pointer object, int vtableIndex) {
        PointerByReference out = new PointerByReference();
        return call(object, vtableIndex, out) >= 0 ? out.getValue() : null;
    }

    private static String hstring(Pointer object, int vtableIndex) {
        PointerByReference out = new PointerByReference();
        if (call(object, vtableIndex, out) < 0 || out.getValue() == null) {
            return "";
        }
        try {
            IntByReference length = new IntByReference();
            Pointer chars = combase.getFunction("WindowsGetStringRawBuffer")
                    .invokePointer(new Object[] { out.getValue(), length });
            return chars == null ? "" : new String(chars.getCharArray(0, length.getValue()));
        } finally {
            combase.getFunction("WindowsDeleteString").invokeInt(new Object[] { out.getValue() });
        }
    }

    private static long ticks(Pointer timeline, int vtableIndex) {
        LongByReference out = new LongByReference();
        return call(timeline, vtableIndex, out) >= 0 ? out.getValue() : 0;
    }

    private static Pointer string(String text) {
        PointerByReference out = new PointerByReference();
        combase.getFunction("WindowsCreateString").invokeInt(
                new Object[] { new WString(text), text.length(), out });
        return out.getValue();
    }

    private static Pointer query(Pointer object, Guid.IID iid) {
        PointerByReference out = new PointerByReference();
        return call(object, 0, iid, out) >= 0 ? out.getValue() : null;
    }

    private static void release(Pointer object) {
        if (object != null) {
            call(object, 2);
        }
    }

    private static int call(Pointer object, int vtableIndex, Object... args) {
        Pointer method = object.getPointer(0).getPointer((long) vtableIndex * Native.POINTER_SIZE);
        Object[] full = new Object[args.length + 1];
        full[0] = object;
        System.arraycopy(args, 0, full, 1, args.length);
        return Function.getFunction(method, Function.ALT_CONVENTION).invokeInt(full);
    }
}
