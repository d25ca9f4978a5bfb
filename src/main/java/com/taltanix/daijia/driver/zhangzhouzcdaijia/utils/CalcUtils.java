package com.taltanix.daijia.driver.zhangzhouzcdaijia.utils;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DistancePriceInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PriceInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 费用计算: 按订单保存的计价规则 (PriceInfo 时段 + DistancePriceInfo 里程分段)
 * 和执行中订单 (DynamicOrder 的里程、已等候分钟、已行驶分钟) 算出等候费和应收金额.
 * <p>
 * 一口价订单 (接单时 DynamicOrder.shouldCash 已填上金额) 应收即该金额, 不另计等候费.
 * 其它订单:
 * 应收 = 起步价 + 里程费 + 等候费 + 时长费
 * 等候费 = (已等候分钟 - 免费等候分钟) * 每分钟等候费, 不为负
 * 时长费 = 已行驶分钟 * 每分钟时长费
 * 里程费: 每个分段从 startdistance 公里起 (到下一分段的起点为止), 每 distance 公里加收 money 元,
 * 不足 distance 公里按 distance 公里计
 * 计价时段按出发时间 (未出发时按当前时间) 选取.
 */
public class CalcUtils {

    /**
     * 等候费 (元)
     */
    public double waitCost;
    /**
     * 应收金额 (元)
     */
    public double shouldCash;

    public CalcUtils(Long orderId, String orderType) {
        DynamicOrder dynamicOrder = DynamicOrder.findByIDAndType(orderId, orderType);
        if (dynamicOrder == null) {
            return;
        }
        //一口价
        if (dynamicOrder.shouldCash > 0) {
            shouldCash = dynamicOrder.shouldCash;
            return;
        }
        long time = dynamicOrder.outsetTime != 0 ? dynamicOrder.outsetTime : System.currentTimeMillis();
        PriceInfo priceInfo = findPrice(PriceInfo.findByOrderIdAndOrderType(orderId, orderType), time);
        if (priceInfo == null) {
            return;
        }
        int chargeWait = dynamicOrder.waitedTime - priceInfo.freeWaitTime;
        waitCost = round(chargeWait > 0 ? chargeWait * priceInfo.waitMoney : 0);
        double mileageCost = mileageCost(priceInfo.chargeStartDistances, dynamicOrder.mileage / 1000.0);
        double travelTimeCost = dynamicOrder.travelTime * priceInfo.travelTimeMoney;
        shouldCash = round(priceInfo.startMoney + mileageCost + waitCost + travelTimeCost);
    }

    /**
     * time 所在时段的计价规则; 时段结束不晚于开始的视为跨过零点 (相等为全天); 都不在时用第一条
     */
    private static PriceInfo findPrice(List<PriceInfo> priceInfos, long time) {
        if (priceInfos == null || priceInfos.isEmpty()) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        for (PriceInfo priceInfo : priceInfos) {
            int start = priceInfo.startHour * 60 + priceInfo.startMinute;
            int end = priceInfo.endHour * 60 + priceInfo.endMinute;
            boolean in;
            if (start < end) {
                in = minute >= start && minute < end;
            } else {
                in = minute >= start || minute < end;
            }
            if (in) {
                return priceInfo;
            }
        }
        return priceInfos.get(0);
    }

    private static double mileageCost(List<DistancePriceInfo> distances, double km) {
        if (distances == null || distances.isEmpty()) {
            return 0;
        }
        List<DistancePriceInfo> sorted = new ArrayList<>(distances);
        Collections.sort(sorted, new Comparator<DistancePriceInfo>() {
            @Override
            public int compare(DistancePriceInfo a, DistancePriceInfo b) {
                return Double.compare(a.startdistance, b.startdistance);
            }
        });
        double cost = 0;
        for (int i = 0; i < sorted.size(); i++) {
            DistancePriceInfo info = sorted.get(i);
            if (km <= info.startdistance) {
                break;
            }
            double to = i + 1 < sorted.size() ? Math.min(km, sorted.get(i + 1).startdistance) : km;
            double covered = to - info.startdistance;
            if (covered <= 0) {
                continue;
            }
            double units = info.distance > 0 ? Math.ceil(covered / info.distance) : covered;
            cost += units * info.money;
        }
        return cost;
    }

    private static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }
}
