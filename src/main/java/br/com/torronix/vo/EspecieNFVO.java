package br.com.torronix.vo;

public class EspecieNFVO extends VO {
	public String IDEEPC;
	public String NOMEPC;
	
	// Id formado pela concatenacao dos codigos dos bytes de IDEEPC
	public long getId() {
		// Uses the platform default charset. For example, "AB" gives bytes 65 and 66, so the id is
		// 6566.
		byte[] arr = IDEEPC.getBytes();
		String tmp = "";
		for ( int i=0; i<arr.length; i++ ) {
			tmp+=(int)arr[i];
		}
		return Long.parseLong(tmp);
	}
	
	public String toString() {
		return NOMEPC;
	}
}
