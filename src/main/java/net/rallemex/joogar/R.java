package net.rallemex.joogar;

public final class R
{
	public static final class string
	{
		public static final int lib_name = 0x7f0600c4;
	}
}
