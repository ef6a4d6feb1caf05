/*
 * Evaluates an arithmetic expression string in three stages. extractSign splits the text into a
 * doubly linked chain of factor, operator and bracket signs numbered from 1. pairBracket matches
 * the brackets and orders the pairs so that each pair comes before any pair enclosing it.
 * computeExpression then turns each bracket pair, and finally the remaining top-level span, into
 * an AtomCalculationalExpression that consumeExpressionAtomCalculational evaluates. The bracket
 * lists and operator set are created per call and shared by these stages, and operators leave the
 * set as they are applied, so the last pass sees only operators outside every bracket. test and
 * getSigns run only the first two stages.
 */
package com.lanvonia.framework.expresscalc.expression.parser.impl;

import com.lanvonia.framework.expresscalc.expression.AtomCalculationalExpression;
import com.lanvonia.framework.expresscalc.expression.Sign;
import com.lanvonia.framework.expresscalc.expression.bracket.LeftBracket;
import com.lanvonia.framework.expresscalc.expression.bracket.RightBracket;
import com.lanvonia.framework.expresscalc.expression.factor.Factor;
import com.lanvonia.framework.expresscalc.expression.operator.AdditionOperator;
import com.lanvonia.framework.expresscalc.expression.operator.DivisionOperator;
import com.lanvonia.framework.expresscalc.expression.operator.MultiplicationOperator;
import com.lanvonia.framework.expresscalc.expression.operator.Operator;
import com.lanvonia.framework.expresscalc.expression.operator.PercentOperator;
import com.lanvonia.framework.expresscalc.expression.operator.SubtractionOperator;
import com.lanvonia.framework.expresscalc.expression.parser.IParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.activation.UnsupportedDataTypeException;

import org.apache.commons.lang.StringUtils;

/**
 * 计算表达式解析器
 * <p>
 * 本解析器缺少对一元左操作符非算术表达式计算的支持，比如：sqrt，abs等。
 * <p>
 * (17-.345) * (8 * - 0.474)*.5 +abc+2/56%.1/0.04 [6 + 3.4 + 0.8 - 78 / 3.45]
 * </p>
 */
public class CalculationalExpressionParser implements IParser {

    /**
     * 算术符号集合<br />
     * 包括一元、二元算术符号，以及表示括号的符号<br />
     * 暂不支持abs、sqrt等一元左操作符表达式的数值计算
     */
    protected Set<String> CALCULATIONAL_SYMBOLS = new HashSet<String>();

    /**
     * The set is per instance and only decides where a token is cut; a symbol added here that the
     * if chain in extractSign does not handle ends in the "can't resolve symbol" exception.
     */
    public CalculationalExpressionParser() {
        CALCULATIONAL_SYMBOLS.add("+");
        CALCULATIONAL_SYMBOLS.add("-");
        CALCULATIONAL_SYMBOLS.add("*");
        CALCULATIONAL_SYMBOLS.add("/");
        CALCULATIONAL_SYMBOLS.add("%");
        CALCULATIONAL_SYMBOLS.add("(");
        CALCULATIONAL_SYMBOLS.add(")");
    }

	/**
	 * Evaluates with a null context, which is passed on to every Factor.initialize call.
	 */
	@Override
	public Number parse(String expression) throws UnsupportedDataTypeException {
        // Fresh collections are needed per call, since pairBracket empties the bracket lists and
        // evaluation removes applied operators from the set.
        List<LeftBracket> leftBrackets = new ArrayList<LeftBracket>();
        List<RightBracket> rightBrackets = new ArrayList<RightBracket>();
        TreeSet<Operator> operators = new TreeSet<Operator>();

        List<Sign> signs = extractSign(expression, leftBrackets, rightBrackets, operators);
        return computeExpression(signs, leftBrackets, rightBrackets, operators, null);
	}

	@Override
	public Number parse(String expression, Map<String, Number> context) throws UnsupportedDataTypeException {
        List<LeftBracket> leftBrackets = new ArrayList<LeftBracket>();
        List<RightBracket> rightBrackets = new ArrayList<RightBracket>();
        TreeSet<Operator> operators = new TreeSet<Operator>();

        List<Sign> signs = extractSign(expression, leftBrackets, rightBrackets, operators);
        return computeExpression(signs, leftBrackets, rightBrackets, operators, context);
	}

    /**
     * Fills the three passed-in collections as a side effect while building the ordered sign list;
     * callers need them afterwards for pairing and evaluation.
     */
    public List<Sign> extractSign(String expression, List<LeftBracket> leftBrackets, List<RightBracket> rightBrackets, TreeSet<Operator> operators) {
        List<Sign> result = new ArrayList<Sign>();
        if (StringUtils.isNotBlank(expression)) {
            // Whitespace only separates factors: "12 34" yields two adjacent factors, while "2+3"
            // splits the same way as "2 + 3".
            String[] symbols = expression.split("\\s+");

            // Incremented before each sign is created, so the n-th sign gets index n and id "n",
            // starting at 1.
            int index = 0;
            String s;
            StringBuffer signBuf = new StringBuffer();

            for (String symbol : symbols) {
                char[] chars = symbol.toCharArray();
                for (char c : chars) {
                    s = String.valueOf(c);

                    // Any character outside the symbol set, letters included, accumulates into a
                    // factor, so "abc" becomes one factor whose value comes from
                    // Factor.initialize.
                    if (CALCULATIONAL_SYMBOLS.contains(s)) {
                        // Flushes the pending factor text first so it keeps its place before the
                        // symbol; "(17-" gives "(" as index 1, factor "17" as index 2, then "-" as
                        // index 3.
                        if (signBuf.length() > 0) {
                            Factor factor = new Factor(String.valueOf(++index), signBuf.toString());
                            addSign(result, factor, index);
                            signBuf.delete(0, signBuf.length());
                        }

                        if ("+".equals(s)) {
                            AdditionOperator o = new AdditionOperator(String.valueOf(++index));
                            addSign(result, o, index);
                            operators.add(o);
                        } else if ("-".equals(s)) {
                            SubtractionOperator o = new SubtractionOperator(String.valueOf(++index));
                            addSign(result, o, index);
                            operators.add(o);
                        } else if ("*".equals(s)) {
                            MultiplicationOperator o = new MultiplicationOperator(String.valueOf(++index));
                            addSign(result, o, index);
                            operators.add(o);
                        } else if ("/".equals(s)) {
                            DivisionOperator o = new DivisionOperator(String.valueOf(++index));
                            addSign(result, o, index);
                            operators.add(o);
                        } else if ("%".equals(s)) {
                            PercentOperator o = new PercentOperator(String.valueOf(++index));
                            addSign(result, o, index);
                            operators.add(o);
                        } else if ("(".equals(s)) {
                            LeftBracket b = new LeftBracket(String.valueOf(++index));
                            addSign(result, b, index);
                            leftBrackets.add(b);
                        } else if (")".equals(s)) {
                            RightBracket b = new RightBracket(String.valueOf(++index));
                            addSign(result, b, index);
                            rightBrackets.add(b);
                        } else {
                            throw new RuntimeException("can't resolve symbol: " + s);
                        }
                    } else {
                        signBuf.append(c);
                    }
                }

                // Flushes a factor at the end of each whitespace-separated token so it never
                // merges with the next token.
                if (signBuf.length() > 0) {
                    Factor factor = new Factor(String.valueOf(++index), signBuf.toString());
                    addSign(result, factor, index);
                    signBuf.delete(0, signBuf.length());
                }
            }

            // An expression may not open with ")" or an operator, or close with "(" or an
            // operator other than a unary-left one such as "50%".
            if (!result.isEmpty()) {
                Sign first = result.get(0);
                if (first instanceof RightBracket || first instanceof Operator) {
                    throw new RuntimeException(first + " should not be the first sign.");
                }

                Sign last = result.get(result.size() - 1);
                if (last instanceof LeftBracket || (last instanceof Operator && Operator.OperatorType.UNARY_LEFT != ((Operator) last).getOperatorType())) {
                    throw new RuntimeException(last + " should not be the last sign.");
                }
            }
        } else {
            // Null, "" and a whitespace-only string are rejected here, so the list is never empty.
            throw new IllegalArgumentException("expression should not be null");
        }

        return result;
    }

    /**
     * Relies on the list holding exactly index - 1 signs when called, so result.get(index - 2) is
     * the current last sign; calling it out of order would link the wrong neighbour.
     */
    private void addSign(List<Sign> result, Sign sign, int index) {
        Sign preSign = null;
        sign.setIndex(index);
        // The first sign, index 1, has no predecessor and stays unlinked on its left.
        if (index > 1) {
            preSign = result.get(index - 2);
        }

        if (null != preSign) {
            preSign.setNext(sign);
            sign.setPrevisous(preSign);
        }
        result.add(sign);
    }

    /**
     * 配对括号，前面的左括号和后面的右括号配对<br />
     *
     * 1. 左右括号必须成对<br />
     * 2. 左括号必须在右括号之前<br />
     * 3. 括号成对形成一个原子表达式，括号内可看为一个整体，本身可计算出一个值<br />
     * 4. 右括号后紧跟左括号是不允许的<br />
     */
    public List<LeftBracket> pairBracket(List<LeftBracket> leftBrackets, List<RightBracket> rightBrackets) {
        // Mutates both argument lists: left brackets are reversed and matched entries are removed
        // as pairs form, so callers must not reuse them.
        List<LeftBracket> result = null;
        if (null != leftBrackets && !leftBrackets.isEmpty() && null != rightBrackets && !rightBrackets.isEmpty()) {
            result = new LinkedList<LeftBracket>();

            // Equal counts are required up front; the second check after the loop catches equal
            // counts that still fail to pair.
            int count = leftBrackets.size();
            if (count != rightBrackets.size()) {
                throw new RuntimeException("Brackets is unclosed.");
            }
            // After reversing, the left bracket nearest the end is tried first, so each right
            // bracket takes the closest unpaired left bracket before it.
            Collections.reverse(leftBrackets);

            // 括号成对形成一个原子表达式，括号内可看为一个整体，本身可计算出一个值
            for(Iterator<RightBracket> rit = rightBrackets.iterator(); rit.hasNext(); ) {
                // Right brackets are visited left to right, so pairs are listed in closing order:
                // in "((3+4)*5)" the lefts are at 1 and 2 and the rights at 6 and 9, giving [left
                // 2, left 1], inner pair first.
                RightBracket rightBracket = rit.next();

                // A right bracket directly followed by "(", as in "(1)(2)", is rejected because no
                // operator joins the two groups.
                if (null != rightBracket.getNext() && "(".equals(rightBracket.getNext().getSymbol())) {
                    throw new RuntimeException("There is nothing bettwen " + rightBracket + " and " + rightBracket.getNext());
                }

                Iterator<LeftBracket> lit = leftBrackets.iterator();
                while (lit.hasNext()) {
                    LeftBracket leftBracket = lit.next();
                    if (leftBracket.getIndex() < rightBracket.getIndex()) {
                        leftBracket.setRightBracket(rightBracket);
                        rightBracket.setLeftBracket(leftBracket);
                        result.add(leftBracket);
                        break;
                    }
                }

                // Removing both matched entries keeps a paired left bracket from being taken again
                // by a later right bracket.
                rit.remove();
                lit.remove();
            }
            if (count != result.size()) {
                throw new RuntimeException("Brackets is unclosed.");
            }
        } else if ((null != leftBrackets && !leftBrackets.isEmpty() && (null == rightBrackets || rightBrackets.isEmpty()))
                || (null != rightBrackets && !rightBrackets.isEmpty() && (null == leftBrackets || leftBrackets.isEmpty()))) {
            throw new RuntimeException("Brackets is unclosed.");
        }
        // Returns an empty list, not null, when neither list has brackets.
        if (null == result) {
            result = Collections.emptyList();
        }

        return result;
    }

    /**
     * 算术表达式有括号的逻辑：
     *
     * 1. 括号内必须是合法的算术表达式
     * 2. 若存在多重括号，如((3+4)*5)，最先要计算的是最深一级的括号内的算术表达式
     * 3. 每一个括号的作用是算术表达式的优先级提高
     *
     * 因此需要增加数据结构，将括号内的算术表达式作为一个原子表达式来处理，会留下一些操作或因子，
     * 便于括号内的值消费。
     * 
     * @param signs
     * @param leftBrackets
     * @param rightBrackets
     * @param operators
     * @param context
     * @return
     * @throws UnsupportedDataTypeException
     */
    public Number computeExpression(List<Sign> signs, List<LeftBracket> leftBrackets, List<RightBracket> rightBrackets, TreeSet<Operator> operators, Map<String, Number> context) throws UnsupportedDataTypeException {
        // acexpression ends as the last atom built, and its value is the result.
        Number number = null;
        AtomCalculationalExpression acexpression = null;

        if (leftBrackets.isEmpty() && rightBrackets.isEmpty()) {
            // Without brackets, one atom spans the whole chain with id "first_last", e.g. "1_5"
            // for "2 * 3 + 4".
            acexpression = new AtomCalculationalExpression(signs.get(0).getId() + "_" + signs.get(signs.size() - 1).getId());
            acexpression.setLeftSign(signs.get(0));
            acexpression.setRightSign(signs.get(signs.size() - 1));

            consumeExpressionAtomCalculational(operators, acexpression, context);
        } else {
            List<LeftBracket> pairedBrackets = pairBracket(leftBrackets, rightBrackets);
            // Inner pairs come first, so each atom is evaluated and spliced in before any
            // enclosing pair walks over its contents.
            for (LeftBracket leftBracket : pairedBrackets) {
                acexpression = new AtomCalculationalExpression(leftBracket.getId() + "_" + leftBracket.getRightBracket().getId());
                acexpression.setLeftBracket(leftBracket);
                acexpression.setRightBracket(leftBracket.getRightBracket());
                // The atom's span excludes the brackets themselves: it runs from the first sign
                // after "(" to the last sign before ")".
                acexpression.setLeftSign(leftBracket.getNext());
                acexpression.setRightSign(leftBracket.getRightBracket().getPrevisous());

                // Splices the atom into the chain in place of the bracket pair, so an enclosing
                // bracket or a neighbouring operator reaches it as one operand; for "((3+4)*5)"
                // the outer "(" then points to the inner atom.
                if (null != leftBracket.getPrevisous()) {
                    acexpression.setPrevisous(leftBracket.getPrevisous());
                    leftBracket.getPrevisous().setNext(acexpression);
                }
                if (null != leftBracket.getRightBracket() && null != leftBracket.getRightBracket().getNext()) {
                    acexpression.setNext(leftBracket.getRightBracket().getNext());
                    leftBracket.getRightBracket().getNext().setPrevisous(acexpression);
                }

                // Applied operators leave the shared set here, which the check below relies on.
                consumeExpressionAtomCalculational(operators, acexpression, context);
            }
            // Operators still in the set lie outside every bracket and need one more top-level
            // atom; if none remain, the last bracket atom already holds the result.
            if (!operators.isEmpty()) {
                Sign left = null;
                Sign right = null;

                // With several operators left, the span runs from the sign before the lowest-index
                // operator to the sign after the highest one, or to that operator itself when it
                // is unary-left, as in "(2)+5%".
                if (operators.size() > 1) {
                    List<Operator> restOperators = new ArrayList<Operator>(operators);
                    // Sorting by position here is independent of the TreeSet's own ordering.
                    Collections.sort(restOperators, new Comparator<Operator>() {
                        @Override
                        public int compare(Operator o1, Operator o2) {
                            return o1.getIndex() - o2.getIndex();
                        }
                    });

                    // 可确定算术表达式开始因子的位置
                    left = restOperators.get(0).getPrevisous();

                    // 可确定算术表达式结束因子的位置
                    Operator rightOperator = restOperators.get(restOperators.size() - 1);
                    switch (rightOperator.getOperatorType()) {
                    case UNARY_LEFT:
                        right = rightOperator;
                        break;
                    case BINARY:
                        right = rightOperator.getNext();
                        break;
                    default:
                        throw new UnsupportedOperationException("Operator type \"UNARY_RIGHT\" have not been supported for " + rightOperator);
                    }
                } else {
                    // With a single operator, the span is its two neighbours, which after splicing
                    // can be bracket atoms; "(1)+(2)" spans the two atoms.
                    Operator operator = operators.first();
                    left = operator.getPrevisous();
                    right = operator.getNext();
                }

                acexpression = new AtomCalculationalExpression(left.getId() + "_" + right.getId());
                acexpression.setLeftSign(left);
                acexpression.setRightSign(right);

                consumeExpressionAtomCalculational(operators, acexpression, context);
            }
        }

        if (null != acexpression) {
            number = acexpression.getValue();
        }

        return number;
    }

    /**
     * 原子表达式解析计算<br />
     *
     * 在解析计算一个但原子表达式的值时，必须遵循一下规则:
     * <ol>
     * <li>一个原子表达式的开始元素不能是操作符</li>
     * <li>一个原子表达式的结束元素不能是操作符</li>
     * </ol>
     * <pre>
     * 原始表达式：
     * 10 / 5 * (6 - 5)
     *
     * (6 - 5) 原子表达式
     * 10 / 5 * 原子表达式
     *
     * ...
     * </pre>
     *
     * @param operators
     * @param acexpression
     * @param context
     * @throws UnsupportedDataTypeException
     */
    public void consumeExpressionAtomCalculational(TreeSet<Operator> operators, AtomCalculationalExpression acexpression, Map<String, Number> context) throws UnsupportedDataTypeException {
        // Collects the operators in the atom's span by following next links; ids are compared, so
        // the walk stops at the right sign even after splicing has changed the links.
        List<Operator> ops = new ArrayList<Operator>();

        Sign cursor = acexpression.getLeftSign();
        while (null != cursor && !cursor.getId().equals(acexpression.getRightSign().getId())) {
            if (cursor instanceof Operator) {
                ops.add((Operator)cursor);
            }

            cursor = cursor.getNext();
        }
        // The loop stops on the right sign without examining it, so a trailing operator such as
        // "%" is added here.
        if (cursor instanceof Operator) {
            ops.add((Operator)cursor);
        }

        // Operators are evaluated in their natural Comparable order, not in their order in the
        // text.
        if (!ops.isEmpty()) {
            Collections.sort(ops);
        } else if (cursor instanceof AtomCalculationalExpression) {
            // A bracket that holds only another bracket, for example "((5))", takes the inner
            // atom's value and factor, computing the inner atom first if it has no value yet.
            AtomCalculationalExpression innerExp = (AtomCalculationalExpression)cursor;
            if (null == innerExp.getValue()) {
                consumeExpressionAtomCalculational(operators, innerExp, context);
            }
            acexpression.setValue(innerExp.getValue());
            acexpression.setFactor(innerExp.getFactor());
        } else {
            // Without operators the span is a single sign, so "(5)" takes the value of factor 5.
            Factor factor = (Factor)cursor;
            factor.initialize(context);
            acexpression.setValue(factor.getValue());

            acexpression.setFactor(factor);
        }

        // Each operator reads its current neighbours, which earlier iterations may have replaced
        // by combined factors; if "*" in "2*3+4" is applied first, "+" finds the combined factor
        // "<2*3>" on its left.
        for (Operator operator : ops) {
            Number leftNum = null;
            Number rightNum = null;

            Sign leftSign = null;
            Sign rightSign = null;

            Factor leftFact = null;
            Factor rightFact = null;

            if (Operator.OperatorType.UNARY_RIGHT == operator.getOperatorType()) {
                throw new UnsupportedOperationException("Operator type \"UNARY_RIGHT\" have not been supported for " + operator);
            } else if (Operator.OperatorType.UNARY_LEFT == operator.getOperatorType() || Operator.OperatorType.BINARY == operator.getOperatorType()) {
                // The left neighbour must be a factor or an atom; two adjacent operators such as
                // "* -" fail at this check or at the matching check for the right side.
                if (operator.getPrevisous() instanceof Factor) {
                    leftFact = (Factor)operator.getPrevisous();
                    // A factor already consumed by an earlier operator of this atom is not read
                    // again; the atom's running value and factor stand in for it.
                    if (leftFact.isUsed()) {
                        leftNum = acexpression.getValue();

                        leftFact = acexpression.getFactor();
                        leftFact.setUsed(true);
                    } else {
                        leftFact.initialize(context);
                        leftSign = leftFact;
                        leftNum = leftFact.getValue();
                        leftFact.setUsed(true);
                    }
                } else if (operator.getPrevisous() instanceof AtomCalculationalExpression) {
                    // A bracket atom on the left is computed on demand if its value is still
                    // missing, then it and its factor are marked used so the atom is consumed
                    // once.
                    AtomCalculationalExpression leftExp = (AtomCalculationalExpression)operator.getPrevisous();
                    if (leftExp.isUsed()) {
                        leftNum = acexpression.getValue();
                    } else {
                        if(null == leftExp.getValue()) {
                            consumeExpressionAtomCalculational(operators, leftExp, context);
                        }
                        leftSign = leftExp;

                        leftFact = leftExp.getFactor();
                        leftFact.setUsed(true);

                        leftNum = leftExp.getValue();
                        leftExp.setUsed(true);
                    }
                } else {
                    throw new RuntimeException(operator + " can't apply on " + operator.getPrevisous() + " and " + operator.getNext());
                }
            }

            // Only binary operators take a right operand; a unary-left operator such as "%"
            // computes from leftNum alone, with rightNum null.
            if (Operator.OperatorType.BINARY == operator.getOperatorType()) {
                if (operator.getNext() instanceof Factor) {
                    rightFact = (Factor)operator.getNext();
                    rightFact.initialize(context);
                    rightSign = rightFact;
                    rightNum = rightFact.getValue();
                    rightFact.setUsed(true);
                } else if (operator.getNext() instanceof AtomCalculationalExpression) {
                    AtomCalculationalExpression rightExp = (AtomCalculationalExpression)operator.getNext();
                    if (null == rightExp.getValue()) {
                        consumeExpressionAtomCalculational(operators, rightExp, context);
                    }

                    rightSign = rightExp;
                    
                    rightFact = rightExp.getFactor();
                    rightFact.setUsed(true);
                    
                    rightNum = rightExp.getValue();
                    rightExp.setUsed(true);
                } else {
                    throw new RuntimeException(operator + " can't apply on " + operator.getPrevisous() + " and " + operator.getNext());
                }
            }

            // The atom's value is overwritten on each step, so after the loop it holds the last
            // operator's result.
            Number num = operator.compute(leftNum, rightNum);
            acexpression.setValue(num);
            // Removing the operator from the shared set keeps computeExpression from applying it
            // again in the top-level pass.
            operators.remove(operator);

            Factor factor = combineFactor(operator, leftFact, rightFact, num);
            acexpression.setFactor(factor);
        }

        // For a bracket atom, the final factor is given the neighbours outside the brackets, so a
        // later combineFactor splices across the brackets rather than into them.
        if (null != acexpression.getLeftBracket()) {
            acexpression.getFactor().setPrevisous(acexpression.getLeftBracket().getPrevisous());
            acexpression.getFactor().setNext(acexpression.getRightBracket().getNext());
        }
    }

    /**
     * Builds a factor for the operator's result and splices it into the chain over its operands,
     * so the next operator finds it as a neighbour.
     */
    private Factor combineFactor(Operator operator, Factor leftFact, Factor rightFact, Number num) {
        Factor factor = null;

        if (Operator.OperatorType.BINARY == operator.getOperatorType()) {
            // The id and symbol record what was combined: in "2*3", factors with ids "1" and "3"
            // give id "1_3" and symbol "<2*3>".
            factor = new Factor(leftFact.getId() + "_" + rightFact.getId(), "<" + leftFact.getSymbol() + operator.getSymbol() + rightFact.getSymbol() + ">");
            if (null != leftFact.getPrevisous()) {
                factor.setPrevisous(leftFact.getPrevisous());
                leftFact.getPrevisous().setNext(factor);
            }
            if (null != rightFact.getNext()) {
                factor.setNext(rightFact.getNext());
                rightFact.getNext().setPrevisous(factor);
            }
        } else if (Operator.OperatorType.UNARY_LEFT == operator.getOperatorType()) {
            // A unary-left result covers the operand and the operator: "50%" with ids 1 and 2
            // gives id "1_2" and symbol "<50%>", linked onward from the operator's next sign.
            factor = new Factor(leftFact.getId() + "_" + operator.getId(), "<" + leftFact.getSymbol() + operator.getSymbol() + ">");

            if (null != leftFact.getPrevisous()) {
                factor.setPrevisous(leftFact.getPrevisous());
                leftFact.getPrevisous().setNext(factor);
            }
            if (null != operator.getNext()) {
                factor.setNext(operator.getNext());
                operator.getNext().setPrevisous(factor);
            }
        } else {
            throw new UnsupportedOperationException("Operator type \"UNARY_RIGHT\" have not been supported for " + operator);
        }
        // The value is set directly rather than through initialize.
        factor.setValue(num);

        return factor;
    }

    /**
     * Checks sign placement and bracket pairing only; nothing is evaluated, so an unknown variable
     * or a run of operators such as "1 * - 2" still returns true.
     */
    @Override
    public boolean test(String expression) {
        List<LeftBracket> leftBrackets = new ArrayList<LeftBracket>();
        List<RightBracket> rightBrackets = new ArrayList<RightBracket>();
        TreeSet<Operator> operators = new TreeSet<Operator>();

        // Any exception from either stage, including the RuntimeExceptions for misplaced signs and
        // unclosed brackets, becomes false.
        try {
            extractSign(expression, leftBrackets, rightBrackets, operators);
            pairBracket(leftBrackets, rightBrackets);
            leftBrackets.clear();
            rightBrackets.clear();

            return true;
        } catch(Exception e) {
            return false;
        }
    }

    @Override
    public List<Sign> getSigns(String expression) throws Exception {
        List<Sign> result = null;
        List<LeftBracket> leftBrackets = new ArrayList<LeftBracket>();
        List<RightBracket> rightBrackets = new ArrayList<RightBracket>();
        TreeSet<Operator> operators = new TreeSet<Operator>();

        // The returned signs have their bracket pairs linked to each other by pairBracket; this
        // throws for the same inputs that make test return false.
        result = extractSign(expression, leftBrackets, rightBrackets, operators);
        pairBracket(leftBrackets, rightBrackets);
        leftBrackets.clear();
        rightBrackets.clear();

        return result;
    }
}
