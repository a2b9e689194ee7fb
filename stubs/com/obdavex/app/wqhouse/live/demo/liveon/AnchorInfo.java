// Stand-in for the live-room SDK's anchor record (the streaming service is not served here).
package com.obdavex.app.wqhouse.live.demo.liveon;

public class AnchorInfo {
}
