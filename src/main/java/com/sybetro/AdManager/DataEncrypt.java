package com.sybetro.AdManager;

import java.util.Random;

/**
 * An int kept masked in memory (XOR with a key of its own), so a memory scan does not find the
 * score as it is shown.
 */
public class DataEncrypt {
	private final int m_iKey;
	private int m_iValue;
	
	public DataEncrypt(AdManager pManager) {
		m_iKey = new Random().nextInt();
		m_iValue = m_iKey;
	}
	
	public void SetInt(int iValue) {
		m_iValue = iValue ^ m_iKey;
	}
	
	public int GetInt() {
		return m_iValue ^ m_iKey;
	}
}
