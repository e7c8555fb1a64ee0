/*
 * Plain holder for two int ids, id and questionId, with no behavior.
 */
package org.vallebex.yamf.reader.objects;

public class Exercise {
	public int id;
	public int questionId;
}
