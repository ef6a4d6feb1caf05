/*
 * Exercises the expression parser through IParser: parse evaluates text, with optional variables,
 * to a BigDecimal; test only reports whether the text is well formed; getSigns returns the chain
 * of signs. Results are compared by numeric value unless the scale itself is the point, and errors
 * are matched by fragments of their messages.
 */
package com.lanvonia.framework.expresscalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.lanvonia.framework.expresscalc.expression.Sign;
import com.lanvonia.framework.expresscalc.expression.bracket.LeftBracket;
import com.lanvonia.framework.expresscalc.expression.bracket.RightBracket;
import com.lanvonia.framework.expresscalc.expression.factor.Factor;
import com.lanvonia.framework.expresscalc.expression.operator.Operator;
import com.lanvonia.framework.expresscalc.expression.parser.IParser;
import com.lanvonia.framework.expresscalc.expression.parser.impl.CalculationalExpressionParser;

public class CalculationalExpressionParserTest {

	private IParser parser = new CalculationalExpressionParser();

	/**
	 * compareTo ignores scale, so 9 and 9.00 count as equal; the cast fails if parse returns any
	 * Number other than BigDecimal.
	 */
	private void assertValue(String expected, Number actual) {
		assertEquals(0, new BigDecimal(expected).compareTo((BigDecimal) actual));
	}

	/**
	 * Passes only when parse throws a RuntimeException whose message contains message; fail throws
	 * an AssertionError, which the catch does not swallow.
	 */
	private void assertThrows(String expression, Map<String, Number> context, String message) throws Exception {
		try {
			parser.parse(expression, context);
			fail(expression + " should throw");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void parseAppliesBracketsPrecedenceAndOrder() throws Exception {
		assertValue("9", parser.parse("(1+2)*3"));
		// assertEquals on BigDecimal also checks scale: division here yields ten decimal places,
		// so 1/3 becomes 0.3333333333.
		assertEquals(new BigDecimal("0.3333333333"), parser.parse("1/3"));
		// Multiplication keeps the summed scales: 16.655 * 3.792 = 63.155760, times .5 =
		// 31.5778800, seven decimals from 3 + 3 + 1.
		assertEquals(new BigDecimal("31.5778800"), parser.parse("(17-.345) * (8 * 0.474)*.5"));
		assertValue("7", parser.parse("1+2*3"));
		// Equal precedence runs left to right: (6/2)*3 is 9, where 6/(2*3) would be 1.
		assertValue("9", parser.parse("6/2*3"));
		// (8-4)-2 = 2; grouping from the right would give 6.
		assertValue("2", parser.parse("8-4-2"));
		// Innermost first: 4-5 = -1, 3-(-1) = 4, 4*2 = 8, 2-8 = -6.
		assertValue("-6", parser.parse("2-(3-(4-5))*2"));
	}

	@Test
	public void bracketHoldingOneFactorTakesItsPlace() throws Exception {
		// (2) acts as the factor 2, so multiplication still comes first: 1+6 = 7.
		assertValue("7", parser.parse("1+(2)*3"));
		assertValue("10", parser.parse("2*(3)+4"));
	}

	@Test
	public void bracketHoldingOnlyABracketTakesItsValue() throws Exception {
		assertValue("6", parser.parse("2*((1+2))"));
		// Nested brackets around one factor collapse level by level to 4.
		assertValue("4", parser.parse("(((4)))"));
	}

	@Test
	public void percentIsUnaryLeft() throws Exception {
		// % divides the number on its left by 100 and binds before + and *: 50% = 0.5, 5%+1 =
		// 0.05+1.
		assertValue("0.5", parser.parse("50%"));
		assertValue("1.05", parser.parse("5%+1"));
		// The percent applies to 10 alone: 2*0.1 = 0.2.
		assertValue("0.2", parser.parse("2*10%"));
		Map<String, Number> context = new HashMap<String, Number>();
		context.put("x", new BigDecimal("3"));
		assertValue("3.05", parser.parse("x+5%", context));
		assertTrue(parser.test("50%"));
		// A percent needs a literal number on its left and may not be followed directly by a
		// factor; both errors surface as RuntimeException messages.
		assertThrows("5%x", context, "There is no operator bettwen % and x");
		assertThrows("x%", context, "It should be a number before %");
	}

	@Test
	public void parseResolvesVariablesFromContext() throws Exception {
		Map<String, Number> context = new HashMap<String, Number>();
		context.put("x", new BigDecimal("3"));
		context.put("y", new BigDecimal("4"));
		assertValue("11", parser.parse("x+y*2", context));
		// A name missing from the context is refused with the name in the message rather than read
		// as zero.
		assertThrows("x+z", context, "can't resolve variable 'z'");
	}

	@Test
	public void parseRefusesBadExpressions() throws Exception {
		// An unclosed bracket, a leading operator and two adjacent numbers each get a message of
		// their own.
		assertThrows("(1+2", null, "Brackets is unclosed.");
		assertThrows("+1", null, "+ should not be the first sign.");
		assertThrows("1 2", null, "missing operator or bracket bettwen 1 and 2");
		// ArithmeticException is a RuntimeException, but assertThrows needs a message fragment, so
		// the type alone is checked here and the empty catch is the pass.
		try {
			parser.parse("1/0");
			fail("division by zero should throw");
		} catch (ArithmeticException e) {
		}
	}

	@Test
	public void testChecksSyntaxOnly() {
		// test returns false instead of throwing and needs no context.
		assertTrue(parser.test("(1+2)*3"));
		assertFalse(parser.test("(1+2"));
		// A stray right bracket is refused just like an unclosed left one.
		assertFalse(parser.test("1+2)"));
		assertFalse(parser.test("*1"));
		assertFalse(parser.test("1 2"));
	}

	@Test
	public void getSignsListsTheChainWithPairedBrackets() throws Exception {
		// x needs no value here, since getSigns only splits the text and does not evaluate it.
		List<Sign> signs = parser.getSigns("(1+x)*3");
		assertEquals("[(, 1, +, x, ), *, 3]", signs.toString());
		assertTrue(signs.get(1) instanceof Factor);
		assertTrue(signs.get(2) instanceof Operator);
		// Brackets are paired in both directions, and neighbours are linked both ways through next
		// and previsous.
		assertSame(signs.get(4), ((LeftBracket) signs.get(0)).getRightBracket());
		assertSame(signs.get(0), ((RightBracket) signs.get(4)).getLeftBracket());
		assertSame(signs.get(2), signs.get(1).getNext());
		assertSame(signs.get(1), signs.get(2).getPrevisous());
	}
}
