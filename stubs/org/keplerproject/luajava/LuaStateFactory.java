// Stand-in for LuaJava's org.keplerproject.luajava.LuaStateFactory: makes LuaState stand-ins over luaj.
package org.keplerproject.luajava;

public final class LuaStateFactory {
    public static LuaState newLuaState() {
        return new LuaState();
    }
}
