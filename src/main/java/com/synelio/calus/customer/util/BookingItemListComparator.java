/*
 * Sorts BookingItemList entries newest first by their booking timestamps.
 */
package com.synelio.calus.customer.util;

import com.synelio.calus.customer.pojo.BookingItemList;

import java.util.Comparator;

public class  BookingItemListComparator  implements Comparator<BookingItemList>{
	
	@Override
	public int compare(BookingItemList o1, BookingItemList o2) {

		
		// Comparing o2 against o1 reverses the natural order, so an earlier o1 gives a positive
		// result and sorts after o2.
		return o2.getBookingDTTM().compareTo(o1.getBookingDTTM());
		
	}

}
