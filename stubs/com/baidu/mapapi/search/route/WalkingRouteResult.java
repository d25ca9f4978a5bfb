// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.route.WalkingRouteResult (only a parameter type here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
