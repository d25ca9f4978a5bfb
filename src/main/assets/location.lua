-- 定位点过滤: LocService 每收到一个定位点调用 filter(pre, cur)
-- pre: 上一个保留的定位点 (LuaPos), 还没有时为 nil; cur: 当前定位点 (LuaPos)
-- 返回 true 保留当前点 (更新司机位置、记录轨迹), false 丢弃

local MAX_SPEED = 50     -- 米/秒 (180 公里/小时), 超过视为漂移
local NEAR = 100         -- 米, 时间相同或倒退时只接受这么近的点
local EARTH_RADIUS = 6378137

local function distance(lat1, lng1, lat2, lng2)
  local rad = math.pi / 180
  local dlat = (lat2 - lat1) * rad
  local dlng = (lng2 - lng1) * rad
  local a = math.sin(dlat / 2) ^ 2
      + math.cos(lat1 * rad) * math.cos(lat2 * rad) * math.sin(dlng / 2) ^ 2
  return 2 * EARTH_RADIUS * math.asin(math.min(1, math.sqrt(a)))
end

function filter(pre, cur)
  if cur == nil then
    return false
  end
  if pre == nil then
    return true
  end
  local d = distance(pre.lat, pre.lng, cur.lat, cur.lng)
  local seconds = (cur.time - pre.time) / 1000
  if seconds <= 0 then
    return d <= NEAR
  end
  return d / seconds <= MAX_SPEED
end
