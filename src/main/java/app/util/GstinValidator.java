package app.util;

import lombok.SneakyThrows;

public class GstinValidator {

	/** Check whether the supplied GSTIN matches the desired pattern
	 */
	public static boolean matchesPattern(String supplied, String pattern) {
		// Leading and trailing spaces are trimmed before matching, and the pattern must cover the
		// whole string because String.matches anchors at both ends. A null input throws.
		return supplied.trim().matches(pattern);
	}
	
	/** Compute the check digit for a GSTIN (assumes that the length is correct and 
	 * the structure matches the normal gstin structure
	 */
	@SneakyThrows
	public static String computeCheckDigit(String input) {
		try {
			if (input==null)
				throw new Exception("GSTIN supplied for checkdigit calculation is null");
				final char[] codePointMap = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	        char[] aInputCharArray =input.trim().toUpperCase().toCharArray();
	        int modulus = codePointMap.length;
	        int factor=2;
	        int sum = 0;
	        int codePoint;
	        int addend;
	        for (int i = aInputCharArray.length- 1; i >= 0; i--) {
	        	codePoint=-1;
	        	for (int j=0;j<codePointMap.length;j++)
	        		if (codePointMap[j]==aInputCharArray[i])
	        			codePoint=j;
	        	addend = factor * codePoint;
	        	factor=(factor==2)?1:2;
	        	addend = (addend/modulus) + (addend % modulus);
	            sum += addend;
	        }
	        int remainder = sum % modulus;
	        int checkCodePoint = modulus - remainder;
	        checkCodePoint = (checkCodePoint==modulus) ? 0 : checkCodePoint;
	        return input + codePointMap[checkCodePoint];
		}catch (Throwable e) {
			throw e;
		}
    }
	
	public static boolean isValidGstin(String gstin) {
		//Normal GSTIN pattern
		String gstinPrefixpattern = "[0-9]{2}[a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}[1-9A-Za-z]{1}[Z]{1}[0-9a-zA-Z]{1}";
		// The pattern allows lowercase, and computeCheckDigit uppercases before mapping, so the
		// final comparison against the computed uppercase check character ignores case.
		return (matchesPattern(gstin, gstinPrefixpattern))?hasValidCheckDigit(gstin):false;
	}
	
	private static boolean hasValidCheckDigit(String gstin) {
		Boolean valid=false;
		// The last character of the trimmed input is dropped before recomputing, so the result
		// equals the trimmed string only when the check character matches. The pattern has already
		// fixed the length at 15.
		String check = gstin.trim().substring(0, gstin.trim().length()-1);
		check = computeCheckDigit(check);
		if (gstin.trim().equalsIgnoreCase(check)) 
			valid = true;
		return valid;
	}
	
}
