/*
 * Holds the app's shared in-memory data: most fields are public and stay null until other code
 * assigns them, while the constructor seeds fixed lookup data through initDefaults. initDefaults
 * fills the selector key/label lists and resets the per-order-state enable flags, builds the
 * order-state common codes, and builds the two-level region lists. Received messages pass through
 * a FIFO queue that addRecvMsg fills and pollRecvMsg drains, both under the private queueLock so
 * the two sides may run on different threads. The current order and the order-state flags are
 * private and reached through accessors, while most other fields are used directly with no locking
 * in this class. Calling any init method again rebuilds its data from scratch and discards earlier
 * changes to it.
 */
package com.quaneria.companyuser.manager;

import com.quaneria.companyuser.object.ContainerOrderPool;
import com.quaneria.companyuser.object.ObjApplicationInfo;
import com.quaneria.companyuser.object.ObjCommonCodeList;
import com.quaneria.companyuser.object.ObjCompanyPointMoneyList;
import com.quaneria.companyuser.object.ObjCompanyPointMoneyRequestInfo;
import com.quaneria.companyuser.object.ObjCompanyPointMoneyRequestList;
import com.quaneria.companyuser.object.ObjCompanyReportDailyOrderList;
import com.quaneria.companyuser.object.ObjCustAdditionalCost;
import com.quaneria.companyuser.object.ObjDriver;
import com.quaneria.companyuser.object.ObjDriverList;
import com.quaneria.companyuser.object.ObjEventTextList;
import com.quaneria.companyuser.object.ObjKeyStringPair;
import com.quaneria.companyuser.object.ObjKeyStringPairList;
import com.quaneria.companyuser.object.ObjLocateList;
import com.quaneria.companyuser.object.ObjLoginInfoHttp;
import com.quaneria.companyuser.object.ObjLoginInfoSocketServer;
import com.quaneria.companyuser.object.ObjLoginUserList;
import com.quaneria.companyuser.object.ObjMyCompany;
import com.quaneria.companyuser.object.ObjMyCompanyList;
import com.quaneria.companyuser.object.ObjMyInfo;
import com.quaneria.companyuser.object.ObjNoticeDetail;
import com.quaneria.companyuser.object.ObjNoticeList;
import com.quaneria.companyuser.object.ObjOrder;
import com.quaneria.companyuser.object.ObjOrderAlarmMemoLocate;
import com.quaneria.companyuser.object.ObjOrderCancelReasonList;
import com.quaneria.companyuser.object.ObjOrderDetail;
import com.quaneria.companyuser.object.ObjOrderRunningReportSummary;
import com.quaneria.companyuser.object.ObjProcedureResult;
import com.quaneria.companyuser.object.ObjProductList;
import com.quaneria.companyuser.object.ObjRecvMsg;
import com.quaneria.companyuser.object.ObjSelectorObtainCompanyList;
import com.quaneria.companyuser.object.ObjSelectorObtainCompanyPictureList;
import com.quaneria.companyuser.object.ObjSendMsgTarget;
import com.quaneria.companyuser.object.ObjShop;
import com.quaneria.companyuser.object.ObjStateInfo;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Fields act as the exchange point: what one piece of code assigns to orderDetail, for example, is
 * exactly what every later reader of that field sees, because nothing here copies, clears or locks
 * the fields apart from the queue helpers.
 */
public class DataManager
{
	/**
	 * Field initializers run before this body, including the allocation of orderStateEnabled and
	 * locateLists and the null defaults of the list fields. As a result initDefaults finds both
	 * arrays ready, and its assignments are not reset to null afterwards.
	 */
	public DataManager()
	{
		// 각 데이타 기본 설정.
		initDefaults();
	}

	/**
	 * Never returns null: when no HTTP login info has been stored yet, or the stored object
	 * carries a null loginKey, callers get an empty string, so the result can be used without a
	 * null check.
	 */
	public String getLoginKey()
	{
		if (loginInfoHttp != null && loginInfoHttp.loginKey != null)
		{
			return loginInfoHttp.loginKey;
		}
		else
		{
			return "";
		}
	}

	// 애플리케이션 정보.
    public ObjApplicationInfo applicationInfo = null;
    // 로그인 사용자 리스트.
    public ObjLoginUserList loginUserList = null;

    // 로그인정보들 (HTTP)
    public ObjLoginInfoHttp loginInfoHttp = null;

    // 내 회사 리스트
    public ObjMyCompanyList myCompanyList = null;
    // 내 정보
    public ObjMyInfo myInfo = null;
    // 기사 리스트
    public ObjDriverList driverList = null;
    // 처리 결과 객체
    public ObjProcedureResult procedureResult = null;

    // 주문 상세
    public ObjOrderDetail orderDetail = null;
    // 진행 상황 요약 정보
    public ObjOrderRunningReportSummary orderRunningReportSummary = null;
    // 상품 리스트
    public ObjProductList productList = null;
    // 선발신 거래처 리스트
    public ObjSelectorObtainCompanyList selectorObtainCompanyList = null;

    // 가상머니 내역
    public ObjCompanyPointMoneyList companyPointMoneyList = null;
    // 콜머니 내역
    public ObjCompanyPointMoneyList companyCallMoneyList = null;
    // 가상머니 서비스 신청내역
    public ObjCompanyPointMoneyRequestList companyPointMoneyRequestList = null;
    // 가상머니 서비스 신청상세
    public ObjCompanyPointMoneyRequestInfo companyPointMoneyRequestInfo = null;
    // 당일접수 리포트 데이타
    public ObjCompanyReportDailyOrderList companyReportDailyOrderList = null;
    // 공지사항 상세
    public ObjNoticeDetail noticeDetail = null;
    // 선발신 회사 및 사진 리스트
    public ObjSelectorObtainCompanyPictureList selectorObtainCompanyPictureList = null;
	// 추가금 설정.
	public ObjCustAdditionalCost custAdditionalCost = null;
	public ObjOrderAlarmMemoLocate orderAlarmMemoLocate = null;
	public ObjMyCompany myCompany = null;
	// 배송/배달 기사 편집.
    public ObjDriver driver = null;
	// 매장 편집.
	public ObjShop shop = null;

    // 소켓 서버 접속정보.
    public ObjLoginInfoSocketServer loginInfoSocketServer = null;
    /**
     * Both start as empty strings rather than null, so string calls on them before any login is
     * stored do not throw NullPointerException.
     */
    public String lastLoginId = "";
    public String lastLoginPassword = "";

    /**
     * Allocated eagerly, unlike most data fields here, so it is non-null from construction until
     * something replaces it.
     */
    public ObjStateInfo stateInfo = new ObjStateInfo();
    /**
     * Final, so every synchronized block on it contends for the same monitor for the life of this
     * instance; no method in this class takes it, so what it protects is decided by the code that
     * synchronizes on it.
     */
    public final Object stateLock = new Object();

    // 주문내역용..
    public ContainerOrderPool containerOrderPool = new ContainerOrderPool();


    // 당일접수리스트 (간단데이타)
    public ObjCompanyReportDailyOrderList reportDailyOrderList = null;

    // 공지사항 리스트
    public ObjNoticeList noticeList = null;

    // 공통 코드 리스트
    public ObjCommonCodeList commonCodeList = null;

    // 주문 취소 사유 리스트.
    public ObjOrderCancelReasonList orderCancelReasonList = null;

    // 이벤트 내용 리스트.
    public ObjEventTextList eventTextList = null;

    // 메시지 발송 대상.
    public ObjSendMsgTarget sendMsgTarget = null;

	/**
	 * Guards recvMsgQueue; both queue methods lock it because LinkedList itself is not
	 * thread-safe, and since it is private and never handed out, no outside code can hold it and
	 * stall them.
	 */
	private final Object queueLock = new Object();
	/**
	 * FIFO and unbounded: messages leave through pollRecvMsg in the order addRecvMsg queued them,
	 * and they keep accumulating in memory for as long as nothing drains them.
	 */
	private Queue<ObjRecvMsg> recvMsgQueue = new LinkedList<ObjRecvMsg>();
    /**
     * Separate from the queue: pollRecvMsg does not store the message it returns here, so this
     * holds only what other code assigns.
     */
    public ObjRecvMsg recvMsg = null;
    
    /**
     * Removes and returns the oldest queued message, or null when the queue is empty, so a caller
     * can loop until null to drain everything queued so far. The size check and the poll run under
     * one lock, so a concurrent add cannot slip in between them.
     */
    public ObjRecvMsg pollRecvMsg()
    {
    	synchronized(queueLock)
    	{
    		if(recvMsgQueue.size() > 0)
    		{
    			return recvMsgQueue.poll();
    		}
    		else
    		{
    			return null;
    		}
    	}
    }

    /** Queues a message received from the sync server (BackgroundService). */
    public void addRecvMsg(ObjRecvMsg msg)
    {
    	// Appends at the tail under queueLock. LinkedList accepts null, and a queued null would
    	// come back from pollRecvMsg looking the same as an empty queue.
    	synchronized(queueLock)
    	{
    		recvMsgQueue.add(msg);
    	}
    }

    // 분.
    public ObjKeyStringPairList minuteList = null;
    // 거리 범위 필터.
    public ObjKeyStringPairList distanceFilterList = null;
    // 콜 종류 필터.
    public ObjKeyStringPairList carTypeFilterList = null;
    // 정렬 순서.
    public ObjKeyStringPairList sortOrderList = null;
    // 결재형태.
    public ObjKeyStringPairList paymentTypeList = null;
	// 픽업시간.
	public ObjKeyStringPairList pickupTimeList = null;
	/**
	 * initKeyStringPairLists fills this with five pairs keyed 0, 1, 2, 3 and 9, so a key is not
	 * its list position: key 9 sits at position 4.
	 */
	public ObjKeyStringPairList serviceTypeList = null;



    // 주문 상태별 사용 여부.
    private boolean orderStateEnabled[] = new boolean[ObjOrder.ORDER_STATE.values().length];
    /**
     * Reads one flag of orderStateEnabled, whose length equals the number of ObjOrder.ORDER_STATE
     * constants. An index at or past that length returns false instead of throwing, but a negative
     * index is not checked and throws ArrayIndexOutOfBoundsException. Every flag starts true from
     * initKeyStringPairLists.
     */
    public boolean isOrderStateEnabled(int index)
	{
		if(index >= orderStateEnabled.length) return false;
		return orderStateEnabled[index];
	}

	/**
	 * 선택된 주문.
	 */
	public ObjOrder selectedOrder = null;

	/**
	 * 현재 작업 중인 주문.
	 */
	private ObjOrder currentOrder = null;
	/**
	 * Returns the order last passed to setCurrentOrder, or null before any such call. It is the
	 * stored reference itself, and it is kept apart from selectedOrder, so setting one never
	 * changes the other.
	 */
	public ObjOrder getCurrentOrder() { return currentOrder; }
	private String pendingText = null;


    private ObjShop currentShop = null;

    // 시도(0)/시군구(1) 지역 정보.
	public ObjLocateList locateLists[] = new ObjLocateList[2];

    // 현재 작업중 지역.
	public ObjLocateList locateList = null;


    // 데이타 초기 설정.
    public void initDefaults()
    {
		// 키-스트링 리스트.
    	initKeyStringPairLists();
		// 공용코드.
    	initCommonCodes();
    	// 지역.
    	initLocateLists();
    }

    /**
     * Rebuilds both region lists from the fixed table below. Each slot first gets a fresh
     * ObjLocateList, then the level-0 entries go into locateLists[0], and every level-1 entry, for
     * all 시도 alike, goes into the single flat list locateLists[1]. A repeated call leaves the
     * array holding only this table's entries, while locateList keeps pointing at whatever it held
     * before.
     */
    public void initLocateLists()
	{
		int locCount = locateLists.length;
		for(int i = 0; i < locCount; i++)
		{
			// The array starts with null elements, so each slot must be filled here before the
			// addLocate calls below or they would throw NullPointerException.
			locateLists[i] = new ObjLocateList();
		}

		// 시도.
		locateLists[0].addLocate(1, 0, 1977963.0, 4566470.0, "서울");
		// Level-0 ids are not added in numeric order, so an entry's position in locateLists[0]
		// differs from its id: 경기 has id 8 but is the second entry, at position 1, and 세종 (17) is
		// added before 제주 (16).
		locateLists[0].addLocate(8, 0, 2009530.0, 4274627.0, "경기");
		locateLists[0].addLocate(3, 0, 1705194.0, 4456210.0, "인천");
		locateLists[0].addLocate(6, 0, 2384547.0, 3350412.0, "대전");
		locateLists[0].addLocate(10, 0, 2491391.0, 3635658.0, "충북");
		locateLists[0].addLocate(11, 0, 2420850.0, 3326749.0, "충남");
		locateLists[0].addLocate(4, 0, 3601445.0, 2871436.0, "대구");
		locateLists[0].addLocate(14, 0, 3600611.0, 2892517.0, "경북");
		locateLists[0].addLocate(15, 0, 3692398.0, 2238290.0, "경남");
		locateLists[0].addLocate(2, 0, 4075641.0, 2179555.0, "부산");
		locateLists[0].addLocate(5, 0, 1851434.0, 2160073.0, "광주");
		locateLists[0].addLocate(12, 0, 2109115.0, 2820360.0, "전북");
		locateLists[0].addLocate(13, 0, 1462924.0, 1816219.0, "전남");
		locateLists[0].addLocate(7, 0, 4311387.0, 2538433.0, "울산");
		locateLists[0].addLocate(9, 0, 2729776.0, 4885398.0, "강원");
		// 세종 passes 0.0 for both doubles, unlike every other level-0 entry, so code reading those
		// two values gets zeros for it.
		locateLists[0].addLocate(17, 0, 0.0, 0.0, "세종");
		locateLists[0].addLocate(16, 0, 1531254.0, 499597.0, "제주");

		// 서울
		locateLists[1].addLocate(101, 1, 2047324.0, 4517236.0, "강남구");
		// In each level-1 entry the second argument equals the id of the level-0 entry it is
		// grouped under. The first argument is that id times 100 plus a running number: 강동구 is 1 ×
		// 100 + 2 = 102 under 서울 (1), and 전주시 덕진구 is 12 × 100 + 12 = 1212 under 전북 (12).
		locateLists[1].addLocate(102, 1, 2123761.0, 4530125.0, "강동구");
		locateLists[1].addLocate(103, 1, 2025657.0, 4639609.0, "강북구");
		locateLists[1].addLocate(104, 1, 1849538.0, 4550978.0, "강서구");
		locateLists[1].addLocate(105, 1, 1951613.0, 4478406.0, "관악구");
		locateLists[1].addLocate(106, 1, 2082293.0, 4538484.0, "광진구");
		locateLists[1].addLocate(107, 1, 1887369.0, 4495403.0, "구로구");
		locateLists[1].addLocate(108, 1, 1902035.0, 4451852.0, "금천구");
		locateLists[1].addLocate(109, 1, 2056792.0, 4654191.0, "노원구");
		locateLists[1].addLocate(110, 1, 2047070.0, 4668773.0, "도봉구");
		locateLists[1].addLocate(111, 1, 2040018.0, 4574368.0, "동대문구");
		locateLists[1].addLocate(112, 1, 1939252.0, 4512402.0, "동작구");
		locateLists[1].addLocate(113, 1, 1908421.0, 4563756.0, "마포구");
		locateLists[1].addLocate(114, 1, 1936778.0, 4579115.0, "서대문구");
		locateLists[1].addLocate(115, 1, 2032411.0, 4483712.0, "서초구");
		locateLists[1].addLocate(116, 1, 2037102.0, 4563341.0, "성동구");
		locateLists[1].addLocate(117, 1, 2018214.0, 4589115.0, "성북구");
		locateLists[1].addLocate(118, 1, 2106597.0, 4514543.0, "송파구");
		locateLists[1].addLocate(119, 1, 1866398.0, 4516872.0, "양천구");
		locateLists[1].addLocate(120, 1, 1896228.0, 4526371.0, "영등포구");
		locateLists[1].addLocate(121, 1, 1965444.0, 4538427.0, "용산구");
		locateLists[1].addLocate(122, 1, 1929111.0, 4602695.0, "은평구");
		locateLists[1].addLocate(123, 1, 1979357.0, 4572950.0, "종로구");
		locateLists[1].addLocate(124, 1, 1997940.0, 4564090.0, "중구");
		locateLists[1].addLocate(125, 1, 2092651.0, 4606560.0, "중랑구");

		// 부산
		locateLists[1].addLocate(201, 2, 3980566.0, 2212215.0, "강서구");
		// Names repeat across groups: 강서구 is both 101 under 서울 and 201 here, and 남구, 동구 and 중구
		// recur under several cities. A name alone therefore does not identify a level-1 entry,
		// but the id, or the name together with the second argument, does.
		locateLists[1].addLocate(202, 2, 4092277.0, 2242992.0, "금정구");
		locateLists[1].addLocate(203, 2, 4222154.0, 2244549.0, "기장군");
		locateLists[1].addLocate(204, 2, 4084363.0, 2136559.0, "남구");
		locateLists[1].addLocate(205, 2, 4056922.0, 2139058.0, "동구");
		locateLists[1].addLocate(206, 2, 4083640.0, 2204857.0, "동래구");
		locateLists[1].addLocate(207, 2, 4053172.0, 2163000.0, "부산진구");
		locateLists[1].addLocate(208, 2, 3990371.0, 2197134.0, "북구");
		locateLists[1].addLocate(209, 2, 3990817.0, 2152639.0, "사상구");
		locateLists[1].addLocate(210, 2, 3974708.0, 2104422.0, "사하구");
		locateLists[1].addLocate(211, 2, 4024120.0, 2097729.0, "서구");
		locateLists[1].addLocate(212, 2, 4113083.0, 2145614.0, "수영구");
		locateLists[1].addLocate(213, 2, 4079724.0, 2176193.0, "연제구");
		locateLists[1].addLocate(214, 2, 4068144.0, 2091231.0, "영도구");
		locateLists[1].addLocate(215, 2, 4032341.0, 2106146.0, "중구");
		locateLists[1].addLocate(216, 2, 4163550.0, 2163113.0, "해운대구");

		// 인천
		locateLists[1].addLocate(301, 3, 1487873.0, 4746726.0, "강화군");
		locateLists[1].addLocate(302, 3, 1737743.0, 4536950.0, "계양구");
		locateLists[1].addLocate(303, 3, 1650477.0, 4463680.0, "남구");
		locateLists[1].addLocate(304, 3, 1731941.0, 4446989.0, "남동구");
		locateLists[1].addLocate(305, 3, 1643338.0, 4473818.0, "동구");
		locateLists[1].addLocate(306, 3, 1721773.0, 4506981.0, "부평구");
		locateLists[1].addLocate(307, 3, 1675972.0, 4545421.0, "서구");
		locateLists[1].addLocate(308, 3, 1678308.0, 4409409.0, "연수구");
		locateLists[1].addLocate(309, 3, 1306459.0, 4204381.0, "옹진군");
		locateLists[1].addLocate(310, 3, 1621479.0, 4473734.0, "중구");

		// 대구
		locateLists[1].addLocate(401, 4, 3597529.0, 2846022.0, "남구");
		locateLists[1].addLocate(402, 4, 3532757.0, 2829856.0, "달서구");
		locateLists[1].addLocate(403, 4, 3431713.0, 2774638.0, "달성군");
		locateLists[1].addLocate(404, 4, 3635302.0, 2886601.0, "동구");
		locateLists[1].addLocate(405, 4, 3582807.0, 2885711.0, "북구");
		locateLists[1].addLocate(406, 4, 3559114.0, 2871768.0, "서구");
		locateLists[1].addLocate(407, 4, 3630608.0, 2858243.0, "수성구");
		locateLists[1].addLocate(408, 4, 3606166.0, 2869352.0, "중구");

		// 광주
		locateLists[1].addLocate(501, 5, 1793718.0, 2139463.0, "광산구");
		locateLists[1].addLocate(502, 5, 1907957.0, 2122106.0, "남구");
		locateLists[1].addLocate(503, 5, 1923122.0, 2146104.0, "동구");
		locateLists[1].addLocate(504, 5, 1911984.0, 2174016.0, "북구");
		locateLists[1].addLocate(505, 5, 1891097.0, 2152824.0, "서구");

		// 대전
		locateLists[1].addLocate(601, 6, 2415571.0, 3346718.0, "대덕구");
		locateLists[1].addLocate(602, 6, 2432682.0, 3326998.0, "동구");
		locateLists[1].addLocate(603, 6, 2383602.0, 3354522.0, "서구");
		locateLists[1].addLocate(604, 6, 2356132.0, 3362215.0, "유성구");
		locateLists[1].addLocate(605, 6, 2421238.0, 3325304.0, "중구");

		// 울산
		locateLists[1].addLocate(701, 7, 4329801.0, 2543683.0, "남구");
		locateLists[1].addLocate(702, 7, 4416600.0, 2504856.0, "동구");
		locateLists[1].addLocate(703, 7, 4360908.0, 2582733.0, "북구");
		locateLists[1].addLocate(704, 7, 4195972.0, 2614388.0, "울주군");
		locateLists[1].addLocate(705, 7, 4332134.0, 2568791.0, "중구");

		// 경기
		locateLists[1].addLocate(801, 8, 2509882.0, 4831540.0, "가평군");
		// 경기 is the largest group, 801 to 844, and several cities appear only as their 구 rows,
		// such as 수원시 with 819 to 822. Also, 광주시 (807) here is a different entry from the level-0
		// 광주 (5).
		locateLists[1].addLocate(802, 8, 1832204.0, 4637245.0, "고양시 덕양구");
		locateLists[1].addLocate(803, 8, 1774903.0, 4658575.0, "고양시 일산동구");
		locateLists[1].addLocate(804, 8, 1750599.0, 4675433.0, "고양시 일산서구");
		locateLists[1].addLocate(805, 8, 1987445.0, 4429245.0, "과천시");
		locateLists[1].addLocate(806, 8, 1864288.0, 4478487.0, "광명시");
		locateLists[1].addLocate(807, 8, 2256141.0, 4417141.0, "광주시");
		locateLists[1].addLocate(808, 8, 2129564.0, 4594312.0, "구리시");
		locateLists[1].addLocate(809, 8, 1935174.0, 4361670.0, "군포시");
		locateLists[1].addLocate(810, 8, 1715632.0, 4615246.0, "김포시");
		locateLists[1].addLocate(811, 8, 2216527.0, 4636002.0, "남양주시");
		locateLists[1].addLocate(812, 8, 2060507.0, 4903411.0, "동두천시");
		locateLists[1].addLocate(813, 8, 1800016.0, 4480292.0, "부천시 소사구");
		locateLists[1].addLocate(814, 8, 1796154.0, 4528314.0, "부천시 오정구");
		locateLists[1].addLocate(815, 8, 1787073.0, 4496595.0, "부천시 원미구");
		locateLists[1].addLocate(816, 8, 2118905.0, 4382699.0, "성남시 분당구");
		locateLists[1].addLocate(817, 8, 2145540.0, 4450246.0, "성남시 수정구");
		locateLists[1].addLocate(818, 8, 2137263.0, 4430443.0, "성남시 중원구");
		locateLists[1].addLocate(819, 8, 1972201.0, 4257211.0, "수원시 권선구");
		locateLists[1].addLocate(820, 8, 2046638.0, 4259489.0, "수원시 영통구");
		locateLists[1].addLocate(821, 8, 2009918.0, 4303817.0, "수원시 장안구");
		locateLists[1].addLocate(822, 8, 2034999.0, 4286098.0, "수원시 팔달구");
		locateLists[1].addLocate(823, 8, 1803102.0, 4379887.0, "시흥시");
		locateLists[1].addLocate(824, 8, 1812326.0, 4319395.0, "안산시 단원구");
		locateLists[1].addLocate(825, 8, 1845073.0, 4301231.0, "안산시 상록구");
		locateLists[1].addLocate(826, 8, 2279678.0, 4007969.0, "안성시");
		locateLists[1].addLocate(827, 8, 1951449.0, 4392583.0, "안양시 동안구");
		locateLists[1].addLocate(828, 8, 1932312.0, 4386472.0, "안양시 만안구");
		locateLists[1].addLocate(829, 8, 2045845.0, 4785287.0, "양주시");
		locateLists[1].addLocate(830, 8, 2487560.0, 4491219.0, "양평군");
		locateLists[1].addLocate(831, 8, 2637162.0, 4298023.0, "여주시");
		locateLists[1].addLocate(832, 8, 2074833.0, 5096443.0, "연천군");
		locateLists[1].addLocate(833, 8, 2077221.0, 4149809.0, "오산시");
		locateLists[1].addLocate(834, 8, 2114659.0, 4280155.0, "용인시 기흥구");
		locateLists[1].addLocate(835, 8, 2097437.0, 4322150.0, "용인시 수지구");
		locateLists[1].addLocate(836, 8, 2201345.0, 4234440.0, "용인시 처인구");
		locateLists[1].addLocate(837, 8, 1968310.0, 4344701.0, "의왕시");
		locateLists[1].addLocate(838, 8, 2033681.0, 4738098.0, "의정부시");
		locateLists[1].addLocate(839, 8, 2434822.0, 4271995.0, "이천시");
		locateLists[1].addLocate(840, 8, 1780178.0, 4759868.0, "파주시");
		locateLists[1].addLocate(841, 8, 2112945.0, 3992107.0, "평택시");
		locateLists[1].addLocate(842, 8, 2200355.0, 4894914.0, "포천시");
		locateLists[1].addLocate(843, 8, 2214891.0, 4539264.0, "하남시");
		locateLists[1].addLocate(844, 8, 1831188.0, 4199493.0, "화성시");

		// 강원
		locateLists[1].addLocate(901, 9, 3876057.0, 4751852.0, "강릉시");
		// 고성군 appears here as 902 and again under 경남 as 1503, another case where only the id or
		// the group tells them apart.
		locateLists[1].addLocate(902, 9, 3467438.0, 5380129.0, "고성군");
		locateLists[1].addLocate(903, 9, 4114291.0, 4524719.0, "동해시");
		locateLists[1].addLocate(904, 9, 4165205.0, 4449868.0, "삼척시");
		locateLists[1].addLocate(905, 9, 3591848.0, 5207014.0, "속초시");
		locateLists[1].addLocate(906, 9, 2989882.0, 5110070.0, "양구군");
		locateLists[1].addLocate(907, 9, 3618850.0, 5075392.0, "양양군");
		locateLists[1].addLocate(908, 9, 3461753.0, 4183636.0, "영월군");
		locateLists[1].addLocate(909, 9, 2920162.0, 4342218.0, "원주시");
		locateLists[1].addLocate(910, 9, 3170699.0, 5069467.0, "인제군");
		locateLists[1].addLocate(911, 9, 3660950.0, 4380754.0, "정선군");
		locateLists[1].addLocate(912, 9, 2313225.0, 5146608.0, "철원군");
		locateLists[1].addLocate(913, 9, 2729970.0, 4881315.0, "춘천시");
		locateLists[1].addLocate(914, 9, 3985564.0, 4164065.0, "태백시");
		locateLists[1].addLocate(915, 9, 3389976.0, 4370474.0, "평창군");
		locateLists[1].addLocate(916, 9, 2888682.0, 4696951.0, "홍천군");
		locateLists[1].addLocate(917, 9, 2708049.0, 5105648.0, "화천군");
		locateLists[1].addLocate(918, 9, 2984929.0, 4491756.0, "횡성군");

		// 충북
		locateLists[1].addLocate(1001, 10, 2786579.0, 3815668.0, "괴산군");
		locateLists[1].addLocate(1002, 10, 3365518.0, 3984547.0, "단양군");
		locateLists[1].addLocate(1003, 10, 2729482.0, 3489457.0, "보은군");
		locateLists[1].addLocate(1004, 10, 2783430.0, 3175023.0, "영동군");
		locateLists[1].addLocate(1005, 10, 2571280.0, 3306364.0, "옥천군");
		locateLists[1].addLocate(1006, 10, 2690501.0, 3939679.0, "음성군");
		locateLists[1].addLocate(1007, 10, 3190948.0, 4132582.0, "제천시");
		locateLists[1].addLocate(1008, 10, 2581655.0, 3785501.0, "증평군");
		locateLists[1].addLocate(1009, 10, 2436111.0, 3855379.0, "진천군");
		locateLists[1].addLocate(1010, 10, 2532134.0, 3557305.0, "청원군");
		locateLists[1].addLocate(1011, 10, 2487029.0, 3651044.0, "청주시 상당구");
		locateLists[1].addLocate(1012, 10, 2469670.0, 3637017.0, "청주시 흥덕구");
		locateLists[1].addLocate(1013, 10, 2925949.0, 3991011.0, "충주시");

		// 충남
		locateLists[1].addLocate(1101, 11, 2248589.0, 3274557.0, "계룡시");
		locateLists[1].addLocate(1102, 11, 2119153.0, 3446534.0, "공주시");
		locateLists[1].addLocate(1103, 11, 2488071.0, 3108692.0, "금산군");
		locateLists[1].addLocate(1104, 11, 2098745.0, 3187065.0, "논산시");
		locateLists[1].addLocate(1105, 11, 1628327.0, 3893610.0, "당진시");
		locateLists[1].addLocate(1106, 11, 1612944.0, 3333162.0, "보령시");
		locateLists[1].addLocate(1107, 11, 1910177.0, 3275440.0, "부여군");
		locateLists[1].addLocate(1108, 11, 1450316.0, 3784499.0, "서산시");
		locateLists[1].addLocate(1109, 11, 1691327.0, 3080331.0, "서천군");
		locateLists[1].addLocate(1110, 11, 2001849.0, 3789796.0, "아산시");
		locateLists[1].addLocate(1111, 11, 2292326.0, 3592880.0, "연기군");
		locateLists[1].addLocate(1112, 11, 1848395.0, 3682612.0, "예산군");
		locateLists[1].addLocate(1113, 11, 2254406.0, 3789271.0, "천안시 동남구");
		locateLists[1].addLocate(1114, 11, 2143141.0, 3878596.0, "천안시 서북구");
		locateLists[1].addLocate(1115, 11, 1802211.0, 3458832.0, "청양군");
		locateLists[1].addLocate(1116, 11, 1298052.0, 3745642.0, "태안군");
		locateLists[1].addLocate(1117, 11, 1660776.0, 3601230.0, "홍성군");

		// 전북
		locateLists[1].addLocate(1201, 12, 1702080.0, 2435821.0, "고창군");
		locateLists[1].addLocate(1202, 12, 1736629.0, 2967677.0, "군산시");
		locateLists[1].addLocate(1203, 12, 1880887.0, 2803607.0, "김제시");
		locateLists[1].addLocate(1204, 12, 2390487.0, 2416356.0, "남원시");
		locateLists[1].addLocate(1205, 12, 2660780.0, 3006819.0, "무주군");
		locateLists[1].addLocate(1206, 12, 1733465.0, 2731566.0, "부안군");
		locateLists[1].addLocate(1207, 12, 2137596.0, 2374413.0, "순창군");
		locateLists[1].addLocate(1208, 12, 2254406.0, 2891248.0, "완주군");
		locateLists[1].addLocate(1209, 12, 1957599.0, 2948285.0, "익산시");
		locateLists[1].addLocate(1210, 12, 2282659.0, 2611054.0, "임실군");
		locateLists[1].addLocate(1211, 12, 2521136.0, 2647276.0, "장수군");
		locateLists[1].addLocate(1212, 12, 2134307.0, 2829387.0, "전주시 덕진구");
		locateLists[1].addLocate(1213, 12, 2119920.0, 2812111.0, "전주시 완산구");
		locateLists[1].addLocate(1214, 12, 1855895.0, 2569885.0, "정읍시");
		locateLists[1].addLocate(1215, 12, 2424835.0, 2791729.0, "진안군");

		// 전남
		locateLists[1].addLocate(1301, 13, 1767260.0, 1642077.0, "강진군");
		locateLists[1].addLocate(1302, 13, 2284977.0, 1611221.0, "고흥군");
		locateLists[1].addLocate(1303, 13, 2291917.0, 2281955.0, "곡성군");
		locateLists[1].addLocate(1304, 13, 2695888.0, 1940696.0, "광양시");
		locateLists[1].addLocate(1305, 13, 2462653.0, 2202494.0, "구례군");
		locateLists[1].addLocate(1306, 13, 1710757.0, 2016060.0, "나주시");
		locateLists[1].addLocate(1307, 13, 1988167.0, 2321139.0, "담양군");
		locateLists[1].addLocate(1308, 13, 1392166.0, 1811835.0, "목포시");
		locateLists[1].addLocate(1309, 13, 1481685.0, 1990454.0, "무안군");
		locateLists[1].addLocate(1310, 13, 2079894.0, 1771456.0, "보성군");
		locateLists[1].addLocate(1311, 13, 2487213.0, 1950637.0, "순천시");
		locateLists[1].addLocate(1312, 13, 1101073.0, 1827331.0, "신안군");
		locateLists[1].addLocate(1313, 13, 2662222.0, 1760373.0, "여수시");
		locateLists[1].addLocate(1314, 13, 1511987.0, 2277171.0, "영광군");
		locateLists[1].addLocate(1315, 13, 1696791.0, 1800168.0, "영암군");
		locateLists[1].addLocate(1316, 13, 1755054.0, 1311059.0, "완도군");
		locateLists[1].addLocate(1317, 13, 1784854.0, 2301833.0, "장성군");
		locateLists[1].addLocate(1318, 13, 1906927.0, 1681685.0, "장흥군");
		locateLists[1].addLocate(1319, 13, 1263485.0, 1486871.0, "진도군");
		locateLists[1].addLocate(1320, 13, 1516552.0, 2065939.0, "함평군");
		locateLists[1].addLocate(1321, 13, 1598927.0, 1573251.0, "해남군");
		locateLists[1].addLocate(1322, 13, 1986479.0, 2064502.0, "화순군");

		// 경북
		locateLists[1].addLocate(1401, 14, 3741544.0, 2825055.0, "경산시");
		locateLists[1].addLocate(1402, 14, 4224747.0, 2856171.0, "경주시");
		locateLists[1].addLocate(1403, 14, 3262953.0, 2726141.0, "고령군");
		locateLists[1].addLocate(1404, 14, 3344573.0, 3119484.0, "구미시");
		locateLists[1].addLocate(1405, 14, 3572770.0, 3242835.0, "군위군");
		locateLists[1].addLocate(1406, 14, 3113594.0, 3139839.0, "김천시");
		locateLists[1].addLocate(1407, 14, 3186797.0, 3586148.0, "문경시");
		locateLists[1].addLocate(1408, 14, 3732375.0, 3893093.0, "봉화군");
		locateLists[1].addLocate(1409, 14, 3159082.0, 3410946.0, "상주시");
		locateLists[1].addLocate(1410, 14, 3282973.0, 2919007.0, "성주군");
		locateLists[1].addLocate(1411, 14, 3729356.0, 3568354.0, "안동시");
		locateLists[1].addLocate(1412, 14, 4365968.0, 3415079.0, "영덕군");
		locateLists[1].addLocate(1413, 14, 4112400.0, 3666655.0, "영양군");
		locateLists[1].addLocate(1414, 14, 3624055.0, 3805685.0, "영주시");
		locateLists[1].addLocate(1415, 14, 3938549.0, 2973291.0, "영천시");
		locateLists[1].addLocate(1416, 14, 3452880.0, 3657700.0, "예천군");
		locateLists[1].addLocate(1417, 14, 5905800.0, 4484417.0, "울릉군");
		locateLists[1].addLocate(1418, 14, 4400419.0, 3993066.0, "울진군");
		locateLists[1].addLocate(1419, 14, 3697005.0, 3352657.0, "의성군");
		locateLists[1].addLocate(1420, 14, 3733910.0, 2647270.0, "청도군");
		locateLists[1].addLocate(1421, 14, 4057107.0, 3435904.0, "청송군");
		locateLists[1].addLocate(1422, 14, 3401543.0, 2995305.0, "칠곡군");
		locateLists[1].addLocate(1423, 14, 4359230.0, 3008628.0, "포항시 남구");
		locateLists[1].addLocate(1424, 14, 4365645.0, 3041846.0, "포항시 북구");

		// 경남
		locateLists[1].addLocate(1501, 15, 3621082.0, 1880642.0, "거제시");
		locateLists[1].addLocate(1502, 15, 2909515.0, 2686722.0, "거창군");
		locateLists[1].addLocate(1503, 15, 3322245.0, 1973148.0, "고성군");
		locateLists[1].addLocate(1504, 15, 3889351.0, 2228545.0, "김해시");
		locateLists[1].addLocate(1505, 15, 2892423.0, 1837672.0, "남해군");
		locateLists[1].addLocate(1506, 15, 3746441.0, 2503759.0, "밀양시");
		locateLists[1].addLocate(1507, 15, 3064184.0, 2003778.0, "사천시");
		locateLists[1].addLocate(1508, 15, 2873498.0, 2415588.0, "산청군");
		locateLists[1].addLocate(1509, 15, 4037168.0, 2335007.0, "양산시");
		locateLists[1].addLocate(1510, 15, 3261658.0, 2322189.0, "의령군");
		locateLists[1].addLocate(1511, 15, 3107621.0, 2179981.0, "진주시");
		locateLists[1].addLocate(1512, 15, 3492214.0, 2544556.0, "창녕군");
		locateLists[1].addLocate(1513, 15, 3567885.0, 2196910.0, "창원시 마산합포구");
		locateLists[1].addLocate(1514, 15, 3579529.0, 2220634.0, "창원시 마산회원구");
		locateLists[1].addLocate(1515, 15, 3702717.0, 2198465.0, "창원시 성산구");
		locateLists[1].addLocate(1516, 15, 3640260.0, 2253843.0, "창원시 의창구");
		locateLists[1].addLocate(1517, 15, 3710038.0, 2133025.0, "창원시 진해구");
		locateLists[1].addLocate(1518, 15, 3433181.0, 1854422.0, "통영시");
		locateLists[1].addLocate(1519, 15, 2751268.0, 2067210.0, "하동군");
		locateLists[1].addLocate(1520, 15, 3406479.0, 2272559.0, "함안군");
		locateLists[1].addLocate(1521, 15, 2725176.0, 2520461.0, "함양군");
		locateLists[1].addLocate(1522, 15, 3165799.0, 2566575.0, "합천군");

		// 제주
		locateLists[1].addLocate(1601, 16, 1560075.0, 254120.0, "서귀포시");
		locateLists[1].addLocate(1602, 16, 1531188.0, 499621.0, "제주시");

		// 세종 (좌표 없음)
		locateLists[1].addLocate(1701, 17, 0.0, 0.0, "반곡동");
		// Every 세종 entry, 1701 to 1724, passes 0.0 for both doubles, the same as its level-0
		// entry. All 24 therefore carry identical values for those two arguments and differ only
		// by id and name.
		locateLists[1].addLocate(1702, 17, 0.0, 0.0, "소담동");
		locateLists[1].addLocate(1703, 17, 0.0, 0.0, "보람동");
		locateLists[1].addLocate(1704, 17, 0.0, 0.0, "대평동");
		locateLists[1].addLocate(1705, 17, 0.0, 0.0, "가람동");
		locateLists[1].addLocate(1706, 17, 0.0, 0.0, "한솔동");
		locateLists[1].addLocate(1707, 17, 0.0, 0.0, "나성동");
		locateLists[1].addLocate(1708, 17, 0.0, 0.0, "새롬동");
		locateLists[1].addLocate(1709, 17, 0.0, 0.0, "다정동");
		locateLists[1].addLocate(1710, 17, 0.0, 0.0, "어진동");
		locateLists[1].addLocate(1711, 17, 0.0, 0.0, "종촌동");
		locateLists[1].addLocate(1712, 17, 0.0, 0.0, "고운동");
		locateLists[1].addLocate(1713, 17, 0.0, 0.0, "아름동");
		locateLists[1].addLocate(1714, 17, 0.0, 0.0, "도담동");
		locateLists[1].addLocate(1715, 17, 0.0, 0.0, "조치원읍");
		locateLists[1].addLocate(1716, 17, 0.0, 0.0, "연기면");
		locateLists[1].addLocate(1717, 17, 0.0, 0.0, "연동면");
		locateLists[1].addLocate(1718, 17, 0.0, 0.0, "부강면");
		locateLists[1].addLocate(1719, 17, 0.0, 0.0, "금남면");
		locateLists[1].addLocate(1720, 17, 0.0, 0.0, "장군면");
		locateLists[1].addLocate(1721, 17, 0.0, 0.0, "연서면");
		locateLists[1].addLocate(1722, 17, 0.0, 0.0, "전의면");
		locateLists[1].addLocate(1723, 17, 0.0, 0.0, "전동면");
		locateLists[1].addLocate(1724, 17, 0.0, 0.0, "소정면");
	}

	/**
	 * Sets every order-state flag back to true and builds each selector list as a new
	 * ObjKeyStringPairList. A repeated call therefore undoes any earlier setOrderStateEnabled call
	 * and drops pairs added to these lists elsewhere.
	 */
	public void initKeyStringPairLists()
	{
		int count = orderStateEnabled.length;
		for(int i = 0; i < count; i++)
		{
			orderStateEnabled[i] = true;
		}

    	// 반경 필터 리스트.
    	distanceFilterList = new ObjKeyStringPairList();
    	// The key is a choice index, not the distance: key 1 is labelled 1 Km and key 2 is
    	// labelled 10 Km, so the key cannot be read as kilometres.
    	distanceFilterList.getPairs().add(new ObjKeyStringPair(0, "전체"));
    	distanceFilterList.getPairs().add(new ObjKeyStringPair(1, "1 Km"));
    	distanceFilterList.getPairs().add(new ObjKeyStringPair(2, "10 Km"));
        // 콜 종류 리스트.
    	carTypeFilterList = new ObjKeyStringPairList();
    	// Keys 0 to 2 are added in order, so each key equals its list position, as in the sort and
    	// payment lists below.
    	carTypeFilterList.getPairs().add(new ObjKeyStringPair(0, "전체콜"));
    	carTypeFilterList.getPairs().add(new ObjKeyStringPair(1, "자사콜"));
    	carTypeFilterList.getPairs().add(new ObjKeyStringPair(2, "타사콜"));
    	// 정렬.
    	sortOrderList = new ObjKeyStringPairList();
    	// The two directions of the same ordering are separate keys, 0 and 1 or 3 and 4, and 거리순
    	// is key 2 at position 2.
    	sortOrderList.getPairs().add(new ObjKeyStringPair(0, "접수순▼"));
    	sortOrderList.getPairs().add(new ObjKeyStringPair(1, "접수순▲"));
    	sortOrderList.getPairs().add(new ObjKeyStringPair(2, "거리순"));
    	sortOrderList.getPairs().add(new ObjKeyStringPair(3, "가나다▲"));
    	sortOrderList.getPairs().add(new ObjKeyStringPair(4, "가나다▼"));
    	// 지불형태.
    	paymentTypeList = new ObjKeyStringPairList();
    	paymentTypeList.getPairs().add(new ObjKeyStringPair(0, "현금"));
    	paymentTypeList.getPairs().add(new ObjKeyStringPair(1, "카드"));
    	paymentTypeList.getPairs().add(new ObjKeyStringPair(2, "선불"));
		// 픽업시간.
		pickupTimeList = new ObjKeyStringPairList();
		// Pickup keys are not contiguous: 1 and 2 come first, then 8 to 23, one per hour, 18 pairs
		// in all. Key 13 therefore sits at position 7, and a list index is not the key.
		pickupTimeList.getPairs().add(new ObjKeyStringPair(1, "오전중"));
		pickupTimeList.getPairs().add(new ObjKeyStringPair(2, "당일중"));
		pickupTimeList.getPairs().add(new ObjKeyStringPair(8, "오전 08시"));
		pickupTimeList.getPairs().add(new ObjKeyStringPair(9, "오전 09시"));
		pickupTimeList.getPairs().add(new ObjKeyStringPair(10, "오전 10시"));
		pickupTimeList.getPairs().add(new ObjKeyStringPair(11, "오전 11시"));
		pickupTimeList.getPairs().add(new ObjKeyStringPair(12, "오전 12시"));
		// For keys 13 to 23 the hour in the label is the key minus 12, e.g. key 15 reads 오후 03시
		// because 15 − 12 = 3.
		pickupTimeList.getPairs().add(new ObjKeyStringPair(13, "오후 01시"));
		pickupTimeList.getPairs().add(new ObjKeyStringPair(14, "오후 02시"));
		pickupTimeList.getPairs().add(new ObjKeyStringPair(15, "오후 03시"));
		pickupTimeList.getPairs().add(new ObjKeyStringPair(16, "오후 04시"));
		pickupTimeList.getPairs().add(new ObjKeyStringPair(17, "오후 05시"));
		pickupTimeList.getPairs().add(new ObjKeyStringPair(18, "오후 06시"));
		pickupTimeList.getPairs().add(new ObjKeyStringPair(19, "오후 07시"));
		pickupTimeList.getPairs().add(new ObjKeyStringPair(20, "오후 08시"));
		pickupTimeList.getPairs().add(new ObjKeyStringPair(21, "오후 09시"));
		pickupTimeList.getPairs().add(new ObjKeyStringPair(22, "오후 10시"));
		pickupTimeList.getPairs().add(new ObjKeyStringPair(23, "오후 11시"));

		// 분.
		minuteList = new ObjKeyStringPairList();
		// Minute keys are the minute values themselves, in steps of 10, so position i holds key 10
		// × i; position 3 is key 30.
		minuteList.getPairs().add(new ObjKeyStringPair(0, "00 분"));
		minuteList.getPairs().add(new ObjKeyStringPair(10, "10 분"));
		minuteList.getPairs().add(new ObjKeyStringPair(20, "20 분"));
		minuteList.getPairs().add(new ObjKeyStringPair(30, "30 분"));
		minuteList.getPairs().add(new ObjKeyStringPair(40, "40 분"));
		minuteList.getPairs().add(new ObjKeyStringPair(50, "50 분"));

		serviceTypeList = new ObjKeyStringPairList();
		// The first pair, key 0, is the placeholder labelled -- 선택 --. The last pair jumps to key
		// 9, so keys 4 to 8 have no entry.
		serviceTypeList.getPairs().add(new ObjKeyStringPair(0, "-- 선택 --"));
		serviceTypeList.getPairs().add(new ObjKeyStringPair(1, "홈텍스"));
		serviceTypeList.getPairs().add(new ObjKeyStringPair(2, "수기"));
		serviceTypeList.getPairs().add(new ObjKeyStringPair(3, "우편"));
		serviceTypeList.getPairs().add(new ObjKeyStringPair(9, "기타"));

	}

	/**
	 * Replaces commonCodeList with ten order-state codes, 0 through 9. In each one the first
	 * argument is ORDER_STATE_ followed by the same digit passed as the second argument, so
	 * ORDER_STATE_6 carries "6" with label 완료. A repeated call drops codes added to the old list
	 * elsewhere.
	 */
	public void initCommonCodes()
	{
		commonCodeList = new ObjCommonCodeList();
		commonCodeList.addCode("ORDER_STATE_0","0","대기");
		commonCodeList.addCode("ORDER_STATE_1","1","예약");
		commonCodeList.addCode("ORDER_STATE_2","2","접수");
		commonCodeList.addCode("ORDER_STATE_3","3","발주");
		commonCodeList.addCode("ORDER_STATE_4","4","수주");
		commonCodeList.addCode("ORDER_STATE_5","5","배송");
		commonCodeList.addCode("ORDER_STATE_6","6","완료");
		commonCodeList.addCode("ORDER_STATE_7","7","취소");
		commonCodeList.addCode("ORDER_STATE_8","8","사고");
		commonCodeList.addCode("ORDER_STATE_9","9","문의");
	}


	/**
	 * Works like isOrderStateEnabled: an index at or beyond the number of ORDER_STATE constants is
	 * ignored silently, and a negative one throws ArrayIndexOutOfBoundsException. The change lasts
	 * until initKeyStringPairLists, or initDefaults through it, sets every flag back to true.
	 */
	public void setOrderStateEnabled(int index, boolean enabled)
	{
		if(index >= orderStateEnabled.length) return;
		orderStateEnabled[index] = enabled;
	}


	/**
	 * Stores the reference without copying and accepts null, which makes getCurrentOrder return
	 * null again. Nothing synchronizes this field, so threads that share it must coordinate
	 * themselves.
	 */
	public void setCurrentOrder(ObjOrder order)
	{
		currentOrder = order;
	}

}
