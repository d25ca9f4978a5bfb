// Stand-in for LuaJava's org.keplerproject.luajava.LuaObject: a Lua value (held as a luaj LuaValue).
package org.keplerproject.luajava;

import org.luaj.vm2.LuaValue;

public class LuaObject {
    private final LuaValue value;

    LuaObject(LuaValue value) {
        this.value = value == null ? LuaValue.NIL : value;
    }

    /** Lua truth: false only for nil and false. */
    public boolean getBoolean() {
        return value.toboolean();
    }
}
