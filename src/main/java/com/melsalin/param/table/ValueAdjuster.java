package com.melsalin.param.table;

/**
 * 조성값 보정 클래스
 * <ul>
 * <li>조성값을 가공처리하기 위한 파라메터를 읽어와서 조성값 산출에 직접적으로 필요한 부분을 저장해 둔다</li>
 * <li>이후 조성값을 읽어왔을 때 보정해야 할 필요가 있을 경우 보정해준다</li>
 * </ul>
 */
public final class ValueAdjuster {
	static final int NAME_LENGTH = 12;
	static final int PRIMARY_LENGTH = 20;
	static final int SECONDARY_LENGTH = 30;
	static final int FLAG_ONE = 1;
	public boolean loaded = false;
	float scale = 1.0f;
	short[] primaryTable = null;
	short[] secondaryTable = null;
	public String title = "";
	ChangeListener listener;
	
	/**
	 * 파라메터 변경시 액션을 정의한다
	 */
	public interface ChangeListener {
		void onChanged();
	}
	
	private void setListener(ChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Each short becomes one char, so the title is always NAME_LENGTH chars long, trailing padding
	 * included.
	 */
	private void readTitle(short[] src, int offset) {
		//파라메터 테이블 이름 부분 카피
		char[] name = new char[NAME_LENGTH]; 
		for(int i=0; i<NAME_LENGTH;i++) {
			name[i] = (char)src[offset+i];
		}
		//메모리에 저장
		title = new String(name);
	}
	
	private short[] getPrimaryTable() {
		return primaryTable;
	}

	private void setPrimaryTable(short[] src) {
		primaryTable = new short[PRIMARY_LENGTH];
		System.arraycopy(src, 0, primaryTable, 0, PRIMARY_LENGTH);
	}

	private short[] getSecondaryTable() {
		return secondaryTable;
	}

	private void setSecondaryTable(short[] src) {
		secondaryTable = new short[SECONDARY_LENGTH];
		// Copies src[20..49], which matches only the 62-long layout.
		System.arraycopy(src, PRIMARY_LENGTH, secondaryTable, 0, SECONDARY_LENGTH);
	}

	private String getTitle() {
		return title;
	}

	private static void doNothing() {
		//아무 작업도 하지 않고 리턴한다 
		return;
	} 
	
	
	/**
	 * 조성값을 읽어와서 보정작업을 수행한다
	 * @param value 조성값
	 * @return 보정된 조성값
	 */
	public final int adjustValue(short value) {
		//조성값이 없는 경우는 그대로 리턴
		if(value == 501) return value;
		
		int retval = -1;

		//지역 변수안의 primaryTable 스냅샷을 떠놓는다
		short[] primary = primaryTable;

		//지역 변수안의 secondaryTable 스냅샷을 떠놓는다
		short[] secondary = secondaryTable;

		//범위는 250~450 까지 이다.
		int i = value;
		
		// 249 and 451 are pulled to 250 and 450. 450 then passes through unchanged because the
		// table ends at 449.
		if(i>=249 && i<=451) {
			//경계값은 범위 안으로 맞춘다
			if(i==249) i=250;
			if(i==451) i=450;
			
			if(i<250 || i>=450) return i;
			// 250..449 maps to 0..19. For example, 255 gives 0 and 449 gives 19.
			int j = (i/10)-25;
			if(primary == null) return i;
			retval = i + primary[j];
		} else if(i>=3499 && i<=3801) {
			//조성값 범위 3500~3800, 경계값은 범위 안으로 맞춘다
			if(i==3499) i=3500;
			if(i==3801) i=3800;
			
			//상한값은 테이블 밖이므로 보정하지 않는다
			if(i<3500 || i>=3800) return i;
			// 3500..3799 maps to 0..29. For example, 3500 gives 0 and 3799 gives 29.
			int j = (i/10)-350;
			if(secondary == null) return i;
			retval = i + secondary[j];
		} else return 501;
		
		//연산 결과값을 리턴한다
		return (short)retval;
	}
	
	
	/**
	 * 데이터셋을 초기화 해준다
	 */
	public final void reset() {
		loaded = false;

		scale = 1.0f;

		primaryTable = null;
		secondaryTable = null;
		
		title = "";
	}
	
	
	/**
	 * 장비로부터 읽어온 파라메터를 로딩한다
	 * @param src
	 * <p>
	 * 배열 구성은 길이에 따라 다음과 같다<br>
	 * 길이 32: [0~19] 보정 테이블, [20~31] 파라메터 테이블 이름<br>
	 * 길이 33: [0~19] 보정 테이블, [20] 스케일값(1000배), [21~32] 파라메터 테이블 이름<br>
	 * 길이 62: [0~19] 보정 테이블, [20~49] 두번째 보정 테이블, [50~61] 파라메터 테이블 이름<br>
	 */
	public final void load(short[] src) {
		// Loaded is set and the tables are cleared even for null or unmatched lengths, so old
		// tables never survive a reload. The title is kept.
		loaded = true;
		
		scale = 1.0f;

		primaryTable = null;
		secondaryTable = null;
		
		if(src == null) return;
		
		int len = src.length; 
		switch(len) {
		case 62:{
			//2 tables + name = 20+30+12 = 62
			setPrimaryTable(src);
			setSecondaryTable(src);
			readTitle(src, 50);
			break;			
		}
		case 33:{
			//primary table + scaler + name = 20+1+12 = 33
			setPrimaryTable(src);
			//scale factor를 저장해준다
			scale =  src[20]/1000.0f;
			readTitle(src, 21);
			break;
		}
		case 32:{
			//primary table + name = 20+12 = 32
			setPrimaryTable(src);
			readTitle(src, 20);
			break;			
		}
		}
	}

	
	/**
	 * 스케일값이 1이 아니면 스케일링한 새 배열을 돌려준다
	 * @param values
	 * @return short[] 스케일링할 short 데이터 배열
	 */
	public final short[] scaleValues(short[] values) {
		// When scale is exactly 1, the same array is returned, not a copy.
		if(scale==1.0f) return values;
		float factor = scale;
		short[] newValues = new short[values.length];
		for(int i=0;i<newValues.length;i++) {
			// 100 at scale 1.25 gives 125. Results past the short range wrap.
			newValues[i] = (short)Math.round(values[i]*factor);
		}
		return newValues;
	}

}
