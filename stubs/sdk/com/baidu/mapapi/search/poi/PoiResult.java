// Stand-in for the Baidu search SDK: the places found by a search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;

	/** No place found: RESULT_NOT_FOUND and no list. */
	PoiResult(List<PoiInfo> pois) {
		this.pois = pois.isEmpty() ? null : pois;
		if (this.pois == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
