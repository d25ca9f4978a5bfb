// Stand-in for LuaJava's org.keplerproject.luajava.LuaState (Lua 5.1 through JNI), handing on to luaj
// (org.luaj:luaj-jse). It keeps a value stack like the Lua C API: getField pushes, pushNil/pushJavaObject push,
// call pops the function and its arguments and pushes the results, setField pops into a table; the index
// LUA_GLOBALSINDEX names the globals table. Java objects are handed to Lua with luaj's CoerceJavaToLua, so a
// script reads their public fields (obj.field) and calls their methods (obj:method()). As in LuaJava, call is
// unprotected: a Lua error comes out as luaj's LuaError (a RuntimeException).
package org.keplerproject.luajava;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseIoLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;
import org.luaj.vm2.lib.jse.LuajavaLib;

import java.util.ArrayList;
import java.util.List;

public class LuaState {
    public static final int LUA_REGISTRYINDEX = -10000;
    public static final int LUA_GLOBALSINDEX = -10002;
    public static final int LUA_MULTRET = -1;

    private final Globals globals = new Globals();
    private final List<LuaValue> stack = new ArrayList<>();
    private boolean closed;

    LuaState() {
        LoadState.install(globals);
        LuaC.install(globals);
    }

    /** Opens the standard libraries (and luaj's luajava library). */
    public void openLibs() {
        globals.load(new JseBaseLib());
        globals.load(new PackageLib());
        globals.load(new Bit32Lib());
        globals.load(new TableLib());
        globals.load(new StringLib());
        globals.load(new CoroutineLib());
        globals.load(new JseMathLib());
        globals.load(new JseIoLib());
        globals.load(new JseOsLib());
        globals.load(new LuajavaLib());
        LoadState.install(globals);
        LuaC.install(globals);
    }

    /** Runs the chunk; 0 on success, else 1 with the error message pushed (as luaL_dostring). */
    public int LdoString(String chunk) {
        if (chunk == null) {
            stack.add(LuaValue.valueOf("chunk is null"));
            return 1;
        }
        try {
            globals.load(chunk, "=chunk").call();
            return 0;
        } catch (LuaError e) {
            stack.add(LuaValue.valueOf(String.valueOf(e.getMessage())));
            return 1;
        }
    }

    /** Pushes t[key], where t is the value at the given index. */
    public void getField(int index, String key) {
        stack.add(valueAt(index).get(key));
    }

    /** Pops a value and sets t[key] to it, where t is the value at the given index. */
    public void setField(int index, String key) {
        LuaValue table = valueAt(index);
        LuaValue value = popValue();
        table.set(key, value);
    }

    public void pushNil() {
        stack.add(LuaValue.NIL);
    }

    public void pushJavaObject(Object object) {
        stack.add(CoerceJavaToLua.coerce(object));
    }

    /** Pops the function and its nArgs arguments, calls it and pushes nResults results (all for LUA_MULTRET). */
    public void call(int nArgs, int nResults) {
        int base = stack.size() - nArgs - 1;
        if (base < 0) throw new LuaError("attempt to call with too few values on the stack");
        LuaValue function = stack.get(base);
        LuaValue[] args = new LuaValue[nArgs];
        for (int i = 0; i < nArgs; i++) {
            args[i] = stack.get(base + 1 + i);
        }
        while (stack.size() > base) {
            stack.remove(stack.size() - 1);
        }
        Varargs results = function.invoke(LuaValue.varargsOf(args));
        int count = nResults == LUA_MULTRET ? results.narg() : nResults;
        for (int i = 1; i <= count; i++) {
            stack.add(results.arg(i));
        }
    }

    /** The global of that name. */
    public LuaObject getLuaObject(String globalName) {
        return new LuaObject(globals.get(globalName));
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Only marks closed and empties the stack, so the globals stay usable, unlike LuaJava, whose
     * close frees the native state.
     */
    public void close() {
        closed = true;
        stack.clear();
    }

    private LuaValue popValue() {
        if (stack.isEmpty()) throw new LuaError("stack is empty");
        return stack.remove(stack.size() - 1);
    }

    private LuaValue valueAt(int index) {
        if (index == LUA_GLOBALSINDEX) return globals;
        if (index > 0) {
            if (index > stack.size()) return LuaValue.NIL;
            return stack.get(index - 1);
        }
        // Other pseudo-indices, LUA_REGISTRYINDEX among them, throw here, unlike LuaJava, where
        // LUA_REGISTRYINDEX names the registry.
        if (index < 0 && index > LUA_REGISTRYINDEX) {
            int position = stack.size() + index;
            if (position < 0) throw new LuaError("invalid stack index " + index);
            return stack.get(position);
        }
        throw new LuaError("unsupported pseudo-index " + index);
    }
}
