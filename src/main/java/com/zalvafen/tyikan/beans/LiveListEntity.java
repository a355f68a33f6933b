/*
 * Holds the channel list as ProgramVideo items taken from the JSON data array.
 */
package com.zalvafen.tyikan.beans;

import com.zalvafen.tyikan.beans.ProgramEntity.ProgramVideoBean.ProgramVideo;

import java.util.List;

/**
 * 卫视直播频道列表，JSON 形如 {"data":[{contentId,title,cover,iconindex,productId,freeLiveId}]}
 */
public class LiveListEntity {

	private List<ProgramVideo> data;

	public List<ProgramVideo> getData() {
		return data;
	}

	@Override
	public String toString() {
		// Prints only the item count, 0 when data is null, so logs do not dump the channels
		// themselves.
		return "LiveListEntity [data=" + (data == null ? 0 : data.size()) + "]";
	}
}
