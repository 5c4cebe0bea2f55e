/*
 * Plain holders whose field names follow the keys of a Google Geocoding API JSON response, so a
 * parser that maps by field name can fill them.
 */
package com.synelio.calus.customer.fetchlocation;

public class GoogleGeoCodeResponse {

	public results[] results;
	public String status;
	
	public class results
	  {
	      public String[] types;
	      public String formatted_address;
	      public address_component[] address_components;
	      public geometry geometry;
	  }

	  public class address_component
	  {
	      public String long_name;
	      public String short_name;
	      public String[] types;
	  }

	  public class geometry
	  {
	      public String location_type;
	      public location location;
	      public bounds viewport;
	      public bounds bounds;
	  }

	  public class bounds
	  {
	      public location northeast;
	      public location southwest;
	  }

	  public class location
	  {
	      /**
	       * Coordinates are held as strings, not numbers.
	       */
	      public String lat;
	      public String lng;
	  }

}
