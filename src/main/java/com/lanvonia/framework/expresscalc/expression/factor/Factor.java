/*
 * Models an operand in the Sign chain: either a numeric literal or a variable name whose number is
 * supplied later. Its kind is decided once in the constructor, initialize then resolves the value,
 * and getValue fails until that has happened. The setPrevisous and setNext overrides reject links
 * that would put two operands side by side, an operand right after a closing bracket, or an
 * operand right before an opening bracket, so malformed input fails while the chain is being
 * linked.
 */
package com.lanvonia.framework.expresscalc.expression.factor;

import com.lanvonia.framework.expresscalc.expression.Sign;
import com.lanvonia.framework.expresscalc.expression.bracket.LeftBracket;
import com.lanvonia.framework.expresscalc.expression.bracket.RightBracket;

import java.math.BigDecimal;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 运算因数模型。运算因数在表达式中既可以是数字也可以是作为数字代言的运算变量标识，
 * 运算变量标识最终会只转变成数字参与到运算
 */

public class Factor extends Sign{

	/**
	 * 名称。如果是数字则是数字的字符串格式，如果是变量则是变量标识
	 */
	private String name;
	
	/**
	 * 类型
	 */
	private FactorType factorType;
	
	/**
	 * 值
	 */
	private Number value;
	
	/**
	 * 是否参与过运算
	 */
	private boolean used;
	
	/**
	 * 该因数是否是可变因数(若不是可变因数，说明该因数是数字，那么就不用去context中找了)
	 */
	private boolean variable;
	
	/**
	 * 定义运算因数对象<br/>
	 * <b>系统会根据定义字符自动判断因数是可变还是不可变</b>
	 * @param id
	 * @param name
	 */
	public Factor(String id,String name) {
		super(id);
		this.name = name;
		// NumberUtils.isNumber decides the kind: "3.5" counts as a literal, while "rate" is
		// treated as a variable.
		if(!NumberUtils.isNumber(name)){
			variable = true;
		}
	}
	
	/**
	 * 初始化运算因数(分配其真正的数值)<br/>
	 * <b>若是可变因数则必须通过context来分配数值</b>
	 * @param context : 变量名到数值的映射
	 */
	public void initialize(Map<String,Number> context){
		// A value that is already set is kept, so calling initialize again, or after setValue,
		// changes nothing.
		if(null == value){
			if(!variable){
				// Literals are parsed as BigDecimal from the text, so "0.1" becomes exactly 0.1
				// with no binary rounding.
				value = new BigDecimal(name);
			}else{
				if(null != context){
					Number number = context.get(name);
					// A key mapped to null is rejected just like an absent key.
					if(null != number){
						value = number;
					}else{
						throw new RuntimeException("can't resolve variable '"+name+"', you should put it into context");
					}
				}else{
					throw new RuntimeException("can't resolve variable '"+name+"' because context is null");
				}
			}
		}
	}
	
	@Override
	public void setPrevisous(Sign previsous) {
		if(null != previsous){
			if(previsous instanceof Factor){
				throw new RuntimeException("missing operator or bracket bettwen "+previsous+" and "+this);
			}else if(previsous instanceof RightBracket){
				throw new RuntimeException("missing operator or bracket bettwen "+previsous+" and "+this);
			}
		}
		// The checks run before the link is stored, so a rejected neighbour is never linked into
		// this node.
		super.setPrevisous(previsous);
	}
	
	@Override
	public void setNext(Sign next) {
		if(null != next){
			if(next instanceof Factor){
				throw new RuntimeException("missing operator or bracket bettwen "+this+" and "+next);
			}else if(next instanceof LeftBracket){
				throw new RuntimeException("missing operator bettwen "+this+" and "+next);
			}
		}
		super.setNext(next);
	}
	
	public String getName() {
		return name;
	}

	public FactorType getFactorType() {
		return factorType;
	}

	public Number getValue() {
		if(null == value){
			// Guards against reading before initialize or setValue has been called.
			throw new RuntimeException("please invoke 'intialize' method before get value");
		}
		return value;
	}
	
	public void setValue(Number value) {
		this.value = value;
	}

	@Override
	public String getSymbol() {
		return name;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public boolean isVariable() {
		return variable;
	}
}
